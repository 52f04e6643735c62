/*
 * Static helpers that decide how a document capture runs. They combine the shared ReaderHolder
 * singleton's result store and settings with the request's ScanParams, device camera checks from
 * CameraUtils and, for external readers, a BLEWrapper's model data. The class holds no state of
 * its own, so each call reads the current store values and results change as soon as that store
 * changes. The scenario strings "Capture" and "FullAuth" steer camera choice, detection mode and
 * preview size. Several helpers build on others: torch, detection-mode and default-camera
 * decisions go through shared lower-level checks here.
 */
package com.ralnevio.documentreader.api;

import app.scanui.DatabaseOptions;

import docreader.result.ScanParams;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.scanui.CompressionOptions;
import com.ralnevio.common.CameraParams;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import camera.CameraFacing;
import device.CameraUtils;
import reader.ReaderModelCodes;
import hardware.CameraIdResolver;

public class CaptureSettingsHelper {

    public static boolean isCropEnabled() {
        // Crop is on only when all three hold: the store enables it, the settings scenario is not
        // "Capture", and the scan mode is not 2.
        return ReaderHolder.getInstance().getResultStore().isCropEnabled() &&
                !ReaderHolder.getInstance().getSettings().getScenario().equals("Capture") &&
                (ReaderHolder.getInstance().getResultStore().getScanMode() != 2);
    }

    public static boolean isMultiPageScanAllowed(Context context, ScanParams intentParams, int cameraCount, CameraParams cameraParams) {

        // In FullAuth, multi-page is refused when exactly one camera faces away from the user. For
        // example, 3 cameras with 2 facing front leaves 1 back camera, so the result is false.
        // Otherwise it needs more than one camera and the store's multi-page flag.
        if (intentParams.scenario.equals("FullAuth")) {
            int frontCameras = 0;
            for (int i = 0; i < cameraCount; i++) {
                if (cameraParams.getFacing(context, i) == CameraFacing.FRONT) {
                    frontCameras++;
                }
            }

            int backCameras = cameraCount - frontCameras;

            if (backCameras == 1) return false;
        }
        return cameraCount > 1 && ReaderHolder.getInstance().getResultStore().isMultiPageEnabled();
    }

    public static boolean isAllowedForRequest(boolean isUseCaseIdSet) {

        // The store's own permission is consulted only when a use-case id is set and the scan mode
        // is 0. Every other combination is allowed.
        if (!isUseCaseIdSet) {
            return true;
        } else if (ReaderHolder.getInstance().getResultStore().getScanMode() == 0) {
            return ReaderHolder.getInstance().getResultStore().isAllowedForRequest();
        } else {
            return true;
        }
    }

    public static boolean isSkipPreviewEnabled() {
        return ReaderHolder.getInstance().getResultStore().isSkipPreviewEnabled();
    }

    public static boolean isGuideOverlayEnabled() {
        return ReaderHolder.getInstance().getResultStore().isGuideOverlayEnabled();
    }

    public static boolean isBarcodeScanEnabled() {
        return ReaderHolder.getInstance().getResultStore().isBarcodeScanEnabled();
    }

    public static boolean isPassportReadingEnabled() {
        return ReaderHolder.getInstance().getResultStore().isPassportReadingEnabled();
    }

    public static boolean isAutoFocusEnabled() {
        return ReaderHolder.getInstance().getResultStore().isAutoFocusEnabled();
    }


    public static boolean isLegacyCameraRequired() {

        boolean isBlacklisted = false;

        // A null blacklist counts as not blacklisted. A listed Build.MODEL forces false whatever
        // CameraUtils reports.
        if (ReaderHolder.getInstance().getResultStore().getBlacklistedModels() != null)
            isBlacklisted = ReaderHolder.getInstance().getResultStore().getBlacklistedModels().contains(Build.MODEL);

        if (isBlacklisted) {
            return false;
        } else {
            return CameraUtils.isLegacyCameraSupported();
        }
    }

    public static boolean isInfraredCaptureAvailable() {
        // Either source is enough: the store's infrared flag or a device with an infrared camera.
        return ReaderHolder.getInstance().getResultStore().isInfraredCaptureEnabled() || CameraUtils.isInfraredCamera();
    }


    public static boolean isTorchCaptureAllowed() {
        // Expanding isInfraredCaptureAvailable, this reduces to: auto capture on, store infrared
        // flag set, and the device itself lacking an infrared camera. A device with an infrared
        // camera never gets torch capture here.
        return (isAutoCaptureEnabled() && isInfraredCaptureAvailable()) && !CameraUtils.isInfraredCamera();
    }

    public static boolean isNfcReadingEnabled() {
        return ReaderHolder.getInstance().getResultStore().isNfcReadingEnabled();
    }

    public static boolean isLivenessCheckEnabled(boolean livenessCheckEnabled) {
        // Both the caller's flag and the store's flag must be true.
        return livenessCheckEnabled && ReaderHolder.getInstance().getResultStore().isLivenessCheckEnabled();
    }

    public static void resetCallback(CompressionOptions callbackHolder) {

    }

    public static boolean isSessionActive() {
        return ReaderHolder.getInstance().getResultStore().isSessionActive();
    }


    public static String getDefaultDetectionMode(ScanParams intentParams, boolean assumeArPlRequest, int cameraIndex) {
        // Passing -1 as the next camera index means the camera-match test in resolveDetectionMode
        // succeeds only when cameraIndex is also -1.
        return resolveDetectionMode(intentParams, assumeArPlRequest, cameraIndex, -1);
    }

    public static String resolveDetectionMode(ScanParams intentParams, boolean assumeArPlRequest, int cameraIndexToCompare, int nextCameraIndex) {
        // Because && binds tighter than ||, "none" is returned when the params and scenario are
        // non-null and either assumeArPlRequest is set, or the scenario is Capture/FullAuth with
        // matching camera ids on a primary or infrared camera.
        if (
                (intentParams != null && intentParams.scenario != null) &&
                        (
                                assumeArPlRequest ||
                                        (intentParams.scenario.equals("Capture") || intentParams.scenario.equals("FullAuth")) &&
                                                isSameCameraId(cameraIndexToCompare, nextCameraIndex) &&
                                                (CameraUtils.isPrimaryCamera() || CameraUtils.isInfraredCamera()))
        )
            return "none";

        // A missing store value falls back to "id1", so detectionMode is never null and the switch
        // below cannot throw.
        String detectionMode = ReaderHolder.getInstance().getResultStore().getDetectionMode() != null ?
                ReaderHolder.getInstance().getResultStore().getDetectionMode() : "id1";

        // Only the "id1" default is refined; other stored modes pass through. Document mode with
        // the store's infrared flag gives "document". Otherwise, zero angles on both axes give
        // "max".
        if ("id1".equals(detectionMode) &&
                intentParams != null) {

            if (intentParams.documentMode && (ReaderHolder.getInstance().getResultStore().isInfraredCaptureEnabled())) {
                detectionMode = "document";
            } else if (intentParams.angleX == 0 && intentParams.angleY == 0) {
                detectionMode = "max";
            }
        }

        // The switch normalises the result: any string other than the three known modes comes back
        // as "id1".
        switch (detectionMode) {
            case "max":
                return "max";
            case "document":
                return "document";
            case "none":
                return "none";
            case "id1":
            default:
                return "id1";
        }
    }


    public static int getPreviewSize(int maxResolutionWidth, int maxResolutionHeight) {
        // Resolutions above 2560x1920 always use preview size 2
        if (maxResolutionWidth <= 2560 && maxResolutionHeight <= 1920) {
            // Inside the bound, FullAuth, or Capture with infrared available, picks 2 on a primary
            // camera and 1 otherwise. A camera source other than 0 or 2 gives 1, for example
            // source 1 at 1920x1080. Exactly 2560x1920 still counts as within the bound.
            if (ReaderHolder.getInstance().getSettings().getScenario().equals("FullAuth") ||
                    (ReaderHolder.getInstance().getSettings().getScenario().equals("Capture") && isInfraredCaptureAvailable())) {
                if (CameraUtils.isPrimaryCamera()) {
                    return 2;
                } else {
                    return 1;
                }

            } else if (ReaderHolder.getInstance().getResultStore().getCameraSource() != 0 &&
                    ReaderHolder.getInstance().getResultStore().getCameraSource() != 2) {
                return 1;
            } else if (isLegacyCameraRequired()) {
                return 2;
            } else {
                return 1;
            }
        }

        return 2;
    }


    public static int getCameraIndexForRequest(ScanParams intentParams) {
        // With a session, the store's scan mode doubles as the camera index. Without one, index 2
        // is used.
        if (intentParams.sessionEnabled) {
            return ReaderHolder.getInstance().getResultStore().getScanMode();
        } else {
            return 2;
        }
    }

    public static int getCameraIdFromIntent(Activity activity, ScanParams configurationIntent) {
        // Null inputs give camera 0. Otherwise the intent extra "cameraID" is used, or -1 if it is
        // absent. Two cases force 0 instead: the request scenario is FullAuth, or the settings
        // scenario is Capture with infrared available on a primary camera.
        if (activity == null || configurationIntent == null) {
            return 0;
        }
        return !configurationIntent.scenario.equals("FullAuth") &&
                (!ReaderHolder.getInstance().getSettings().getScenario().equals("Capture"
                ) ||
                        !(isInfraredCaptureAvailable() && CameraUtils.isPrimaryCamera())) ?
                activity.getIntent().getIntExtra("cameraID", -1) : 0;
    }

    public static boolean isSameCameraId(int cameraIdToCompare, int cameraId) {
        return cameraIdToCompare == cameraId;
    }

    public static boolean isNotSupported() {
        return false;
    }

    public static String getDisplayDetectionMode(ScanParams configurationIntent, boolean assumeArPlRequest) {
        // Passing -1 makes the camera-id comparison -1 == -1 true. So in Capture/FullAuth on a
        // primary or infrared camera the result is "none". A resolved "max" is shown as "id1";
        // other modes are unchanged.
        String detectionMode = getDefaultDetectionMode(configurationIntent, assumeArPlRequest, -1);
        return "max".equals(detectionMode) ?
                "id1" : detectionMode;
    }


    public static int getDefaultCameraId() {
        Integer defaultCameraId = ReaderHolder.getInstance().getResultStore().getDefaultCameraId();
        // Without a stored default, getDefaultSessionIndex returns -1 in this code. The test -1 ==
        // 0 is false, so the fallback is camera 0.
        if (defaultCameraId == null) {
            return getDefaultSessionIndex() == 0 ? 1 : 0;
        } else
            return defaultCameraId;
    }

    public static int getCameraSourceType() {
        // An infrared device resolves its id through CameraIdResolver, a primary camera maps to 2,
        // and anything else maps to -1.
        return CameraUtils.isInfraredCamera() ?
                CameraIdResolver.resolveCameraId("infrared") :
                CameraUtils.isPrimaryCamera() ?
                        2 : -1;
    }

    public static int getNextPageIndex(Context context, ScanParams intentParams, int cameraCount, CameraParams cameraParams) {

        int currentCamera = cameraParams.getCurrentIndex();
        // The index wraps to 0 past the last camera. With 3 cameras and current index 2, the next
        // is 0.
        int nextCamera = currentCamera + 1 < cameraCount ? currentCamera + 1 : 0;

        // Full authentication skips front-facing cameras
        if (intentParams.scenario.equals("FullAuth")) {
            // The loop ends when it reaches a camera that is not front-facing. If every
            // camera faces front, it stops after one full cycle at the first next index.
            int checkedCameras = 0;
            while (checkedCameras < cameraCount && cameraParams.getFacing(context, nextCamera) == CameraFacing.FRONT) {
                nextCamera = nextCamera + 1 < cameraCount ? nextCamera + 1 : 0;
                checkedCameras++;
            }
        }

        // With cameraCount 0 the result is 0 and the FullAuth loop does not run.
        return nextCamera;
    }

    public static CompressionOptions getDefaultRecognitionCallback() {
        return null;
    }

    /**
     * Always returns -1; getDefaultCameraId turns that into camera 0.
     */
    public static int getDefaultSessionIndex() {
        getDefaultRecognitionCallback();
        return -1;
    }


    public static int getLimitedDecodeLevel() {
        int decodeLevel = ReaderHolder.getInstance().getResultStore().getDecodeLevel();
        // Out-of-range values reset to 0 rather than clamping. For example, 7 becomes 0, not 4.
        return decodeLevel >= 0 && decodeLevel <= 4 ? decodeLevel : 0;
    }


    public static int getResolvedPresetA(ScanParams configurationIntent) {
        // A non-null store override wins over the request's preset value.
        Integer presetA = ReaderHolder.getInstance().getResultStore().getPresetAOverride();
        return presetA != null ? presetA : configurationIntent.presetA;
    }

    public static int getResolvedPresetB(ScanParams configurationIntent) {
        // Same precedence as preset A: the store override, when present, replaces the request
        // value.
        Integer presetB = ReaderHolder.getInstance().getResultStore().getPresetBOverride();
        return presetB != null ? presetB : configurationIntent.presetB;
    }

    public static long getCaptureDelaySeconds(boolean autoCaptureEnabled) {
        // A delay applies only with auto capture on and a scan mode other than 1 or 2. Valid
        // values are 0 to 29; anything else becomes 5, so 45 gives 5.
        if (ReaderHolder.getInstance().getResultStore().getScanMode() != 2
                && ReaderHolder.getInstance().getResultStore().getScanMode() != 1 && autoCaptureEnabled) {
            long captureDelay = ReaderHolder.getInstance().getResultStore().getCaptureDelay();
            return captureDelay >= 0 && captureDelay < 30 ? captureDelay : 5L;
        }
        return 0L;
    }

    public static long getTimeoutSeconds(boolean autoCaptureEnabled) {
        // Same gating as the capture delay. The accepted range is 0 to 59 with a fallback of 10,
        // so 60 gives 10.
        if (ReaderHolder.getInstance().getResultStore().getScanMode() != 2
                && ReaderHolder.getInstance().getResultStore().getScanMode() != 1 && autoCaptureEnabled) {
            long timeoutValue = ReaderHolder.getInstance().getResultStore().getTimeoutValue();
            return timeoutValue >= 0 && timeoutValue < 60 ? timeoutValue : 10L;
        }
        return 0L;
    }

    public static float getDocumentScale() {
        return ReaderHolder.getInstance().getResultStore().getDocumentScale();
    }

    public static float getScaleForSide(int side) {
        // The front side (0) on an infrared device in FullAuth gets a fixed 1.3 scale. Every other
        // case uses the store's document scale.
        return CameraUtils.isInfraredCamera() && ReaderHolder.getInstance().getSettings().getScenario()
                .equals("FullAuth") &&
                side == 0 ? 1.3f : getDocumentScale();
    }

    public static boolean isAutoCaptureEnabled() {
        return ReaderHolder.getInstance().getResultStore().isAutoCaptureEnabled();
    }

    public static boolean isLegacyReaderConnected(BLEWrapper bleWrapper) {
        // True only for a connected reader whose model number contains the legacy code. A null
        // model counts as not legacy.
        if (bleWrapper != null && bleWrapper.isConnected()) {
            String modelNumber = bleWrapper.getModelNumber();

            if (modelNumber == null) {
                return false;
            }

            return modelNumber.contains(ReaderModelCodes.LEGACY_MODEL);
        }

        return false;
    }

    public static boolean isHardwareRevisionSupported(BLEWrapper bleWrapper) {
        // A null or disconnected reader gives false. For the revised model, revision "9" gives
        // false and "12" gives true. An unparseable or null revision makes Integer.parseInt throw
        // NumberFormatException, which is logged and treated as supported. A connected reader of
        // any other model, or with a null model number, also gives true.
        if (bleWrapper != null && bleWrapper.isConnected()) {
            String modelNumber = bleWrapper.getModelNumber();
            if (modelNumber != null && modelNumber.contains(ReaderModelCodes.REVISED_MODEL)) {
                int revision;
                try {
                    revision = Integer.parseInt(bleWrapper.getHardwareRevision());
                } catch (NumberFormatException ex) {
                    ReaderHolder.getInstance().logger.log("Cannot parse hardware revision: " + ex.getMessage());
                    return true;
                }

                return revision >= 10;
            }
        } else {
            return false;
        }

        return true;
    }

    public static boolean isSharpnessCheckEnabled() {
        return ReaderHolder.getInstance().getResultStore().isSharpnessCheckEnabled();
    }

    public static boolean isSupportedPageType(int pageCode) {
        // Only page codes 1 and 2 are accepted.
        switch (pageCode) {
            case 2:
                return true;
            case 1:
                return true;
            default:
                return false;
        }
    }

    public static DatabaseOptions getSettings() {
        // The result store is returned typed as DatabaseOptions, and the flag getters below read
        // its fields directly.
        return ReaderHolder.getInstance().getResultStore();
    }

    public static boolean isPhotoMode() {
        return getSettings().photoMode;
    }

    public static int getPhotoProcessing() {
        return getSettings().photoProcessing;
    }

    /** The number of pages a capture takes at most; 0 for no limit. */
    public static int getMaxPages() {
        return getSettings().pageCount;
    }

    /** The BLE torch (UV light) is used only where it is enabled. */
    public static boolean isBleDeviceEnabled() {
        return getSettings().uvTorchEnabled;
    }

    /** Frames are dropped while the camera focuses when auto focus is on. */
    public static boolean isFocusPauseEnabled() {
        return getSettings().isAutoFocusEnabled();
    }

    public static boolean isDebugEnabled() {
        return getSettings().debugEnabled;
    }

    public static boolean isVideoSessionEnabled() {
        return getSettings().videoSessionEnabled;
    }

    public static boolean isMotionDetectionEnabled() {
        return getSettings().motionDetectionEnabled;
    }

    public static boolean isLocateFirst() {
        return getSettings().locateFirst;
    }

    public static CameraFacing getDefaultFacing() {
        // With no stored default camera this resolves to camera 0, which maps to BACK.
        return getFacing(getDefaultCameraId());
    }

    /** Camera ids as android.hardware.Camera counts them: 1 is the front camera. */
    public static CameraFacing getFacing(int cameraId) {
        return cameraId == 1 ? CameraFacing.FRONT : CameraFacing.BACK;
    }

    public static boolean isButtonsVisible() {
        return getSettings().showButtons;
    }

    public static boolean isChangeFrameButtonVisible() {
        return getSettings().showChangeFrameButton;
    }

    public static boolean isLightButtonVisible() {
        return getSettings().showTorchButton;
    }

    public static boolean isPageAnimationEnabled() {
        return getSettings().pageAnimationEnabled;
    }

    /** Pinch zoom works where it is enabled and the camera zooms at all. */
    public static boolean isZoomEnabled(float maxZoom) {
        // The comparison is strict, so a maxZoom of exactly 1.0 disables pinch zoom.
        return getSettings().zoomEnabled && maxZoom > 1f;
    }
}
