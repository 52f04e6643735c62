/*
 * Runs a camera screen that feeds preview frames and photos to the ReaderHolder recognition core
 * and reacts to its answers. onFrame filters each preview frame through shouldSkipFrame, copies it
 * with createFrameData and passes it to recognizeFrame or recognizeSerialFrames, which call the
 * core on a new worker thread; the answer returns through onCompleted. Those two methods move the
 * status kept in frameState through single-frame recognition, torch passes, UV and IR flash
 * sequences, next-page prompts and finishCapture. ScanUiFragment shows hints and buttons,
 * mainHandler runs delayed UI steps, and stateLock and dataLock guard state shared with worker
 * threads.
 */
package com.ralnevio.documentreader.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import callback.BleConnectionCallback;

import callback.ProcessCallback;
import callbacks.RecognitionCallback;

import com.ralnevio.common.CameraApi1Fragment;
import com.ralnevio.common.CameraApi2Fragment;
import com.ralnevio.common.CameraParams;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.internal.utils.BitmapFileUtils;
import com.ralnevio.documentreader.api.internal.utils.DisplayUtils;
import com.ralnevio.documentreader.api.internal.utils.FaceDetectorWrapper;
import com.ralnevio.documentreader.api.internal.utils.RectTransformUtils;

import config.CoreConfig;

import core.CaptureListener;

import errors.CheckResult;

import hardware.FlashController;

import session.payload.FaceMetadata;
import session.payload.CameraImageConfig;
import session.payload.OneShotParams;

import device.CameraUtils;
import helpers.DeviceInfo;
import files.FileUtils;
import helpers.ZoomUtils;

import docreader.result.DocumentReaderResults;
import docreader.result.PositionInfo;
import docreader.result.ProcessedAuthenticity;
import model.ResultSection;
import model.ResultText;
import docreader.result.ScanParams;

import app.scanui.ProcessParams;

import processing.RecognitionTargets;
import processing.ScenarioValidator;

import camera.RotationUtils;

import scan.ScanParamsFactory;

import video.VideoRecorder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Through the implemented interfaces the activity receives preview frames, camera-open events,
 * overlay button and touch events, sensor events and the core's onCompleted answers, so every path
 * of the capture flow meets in the fields below.
 */
public class CaptureActivity3 extends BleBaseActivity implements CaptureListener, ScanUiFragment.ScanUiListener, SensorEventListener, ProcessCallback {
    /**
     * Static, so one monitor is shared by every instance of this activity. It is held around the
     * skip counter, the frameReady and lastFrame reset, deviceMoving, animationPaused, the status
     * and pageIndex update and the swap of overlayFragment; other reads and writes of those fields
     * happen without it.
     */
    public static final Object stateLock = new Object();
    /**
     * While true, showDelayedHint ignores new text for the top line, so a caller-supplied hint
     * from UiConfigHelper stays on screen; bottomHintShown does the same for the bottom line.
     * applyUiCustomization clears each flag briefly to write its own hint.
     */
    public boolean topHintShown;
    public boolean bottomHintShown;
    public boolean extraLightApplied;
    public boolean isActive;
    public boolean overlayShown;
    public boolean helpShown;
    public boolean cameraReady;
    /**
     * Set when another page or photo is expected; showNextPagePrompt does nothing while it is
     * false and clears it when it runs, so the flip prompt plays once per requested page.
     */
    public boolean pendingPageFlip;
    public boolean landscapeMode;
    public boolean flashing;
    /**
     * Built in onCreate; onReady returns early while it is null, but most other methods read it
     * without a check and rely on onCreate having completed.
     */
    public ScanParams scenarioParams;
    /**
     * Frame display mode string; "max" and "none" are compared directly. With "none"
     * applyFrameRect leaves the image frame untouched and onReady hides the change-frame button.
     */
    public String frameMode;
    public SensorManager sensorManager;
    public Sensor linearAccelSensor;
    public Sensor lightSensor;
    public Sensor accelerometer;
    public OrientationEventListener orientationListener;
    public FaceDetectorWrapper imageProcessor;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public long startMillis;
    public DocumentReaderResults documentResult;
    public String savedScenario;
    /**
     * Base64 JPEG strings of photos taken in photo mode, appended by collectBitmap on a worker
     * thread under dataLock; the list is created lazily on the first photo.
     */
    public ArrayList collectedBitmaps;
    public CoreConfig coreConfig;
    public boolean finishing;
    /**
     * Set by setupCameraFragment so that the next onCameraOpened does not rebuild the video
     * recorder for the replacement camera; onCameraOpened clears it again.
     */
    public boolean restartingCamera;
    public RelativeLayout overlayLayout;
    /**
     * ISO and exposure captured by saveCameraState before a torch pass and written back by
     * applyCameraState afterwards; a null value means nothing was read, and applyCameraState then
     * skips that setting.
     */
    public Integer savedIso;
    public RelativeLayout cameraLayout;
    public Float savedExposure;
    public View cameraPreviewView;
    /**
     * Single-thread scheduler created for each taken picture; it polls every 100 ms until the
     * current frame recognition has finished, then shuts itself down. onDestroy shuts down
     * whatever instance is still held.
     */
    public ScheduledExecutorService captureExecutor;
    public ScanUiFragment overlayFragment;
    public int cameraDisplayRotation;
    /**
     * Compared against 0, 1 and 2: with 1 the capture button starts the video session instead of
     * taking a picture, with 2 a manual white/UV capture first resets the core session, and 0 is
     * required before startVideoSession creates a recorder.
     */
    public int captureMode;
    /**
     * Android View visibility values: 0 shows and 4 hides the top line (hintVisibility) or the
     * bottom line (bottomVisibility); showDelayedHint reapplies them each time a hint is written.
     */
    public int hintVisibility;
    public int bottomVisibility;
    /**
     * Last linear-acceleration components; onSensorChanged subtracts their sum from the new sum to
     * estimate how fast the device moves.
     */
    public float lastAccelX;
    public float lastAccelY;
    public float lastAccelZ;
    /**
     * True while the last accepted linear-acceleration sample exceeded the movement threshold;
     * shouldSkipFrame drops frames while it is true and motion checks are enabled.
     */
    public boolean deviceMoving;
    /**
     * Set during the card-flip prompt and while onFlippingChanged reports a block; shouldSkipFrame
     * drops every frame while it is true.
     */
    public boolean animationPaused;
    /**
     * Screen orientation step 0, 1 or 2, chosen by onDeviceOrientation or fixed by
     * updateOrientationFromSensor; -1 means not yet known. lastOrientation holds the raw degrees
     * of the last accepted change for the 15-degree threshold.
     */
    public int orientation = -1;
    public int lastOrientation = -1;
    /**
     * Page counter advanced by showNextPagePrompt and used by onCompleted to pick the matching
     * entry of results.documentPositions and the matching quality result.
     */
    public int pageIndex = 0;
    public long lastSensorTime = 0L;
    /**
     * Per-page capture state: the latest and in-flight frames, the stored UV, white and IR frames,
     * the status code that onFrame and onCompleted branch on, and flags such as frameReady, paused
     * and whiteLightMode. It is final, so it is reset in place rather than replaced.
     */
    public final PageState frameState = new PageState();
    public boolean cameraLocked = false;
    public boolean activityDestroyed = false;
    /**
     * Set by back and by the exit button; afterwards onCompleted ignores core answers and
     * shouldSkipFrame drops frames.
     */
    public boolean processingCanceled = false;
    /**
     * Time of the last camera switch or reopen, used only in log lines that measure how long the
     * camera and the first IR frame took.
     */
    public long cameraSwitchMillis = System.currentTimeMillis();
    public long fullAuthTime = 0L;
    /**
     * Camera source id read in onCreate; isSameCameraId compares it with the fragment's current
     * camera to choose branches in onFrame, onReady, onCompleted and createFrameParams. It differs
     * from the local id that onCreate passes to the fragment.
     */
    public int cameraId = -1;
    /**
     * Guards collectedBitmaps between the worker that appends photos and the worker in skipPage
     * that reads them.
     */
    public final Object dataLock = new Object();
    /**
     * Result hook registered with ReaderHolder by registerCaptureCallback. A non-null CheckResult
     * stops video recording and finishes with status 4 carrying that error; null hides the loading
     * indicator and unpauses frame handling so onFrame resumes.
     */
    public RecognitionCallback captureCallback = new RecognitionCallback() {
        @Override
        public void onResult(CheckResult result) {
            if (result != null) {
                if (CaptureActivity3.this.videoRecorder != null) {
                    CaptureActivity3.this.videoRecorder.stop();
                }
                CaptureActivity3.this.finishCapture(4, result);
                return;
            }
            if (CaptureActivity3.this.overlayFragment != null) {
                CaptureActivity3.this.overlayFragment.setLoadingVisible(false);
            }
            CaptureActivity3.this.frameState.paused = false;
        }
    };
    /**
     * Single taps confirmed not to start a double tap focus the camera at the touched point;
     * double taps get the default handling.
     */
    public final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            CaptureActivity3.this.focusAtPoint(e.getX(), e.getY());
            return super.onSingleTapConfirmed(e);
        }
    };
    /**
     * Each scale step computes a new zoom from the fragment's current value and the step's scale
     * factor. Returning true marks the step handled, so the detector's next factor is relative to
     * this step rather than cumulative. The zoom text appears only when debug is enabled.
     */
    public final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            CaptureActivity3.this.cameraFragment.setZoom(ZoomUtils.calculateZoom(CaptureActivity3.this.cameraFragment, detector.getScaleFactor()));
            CaptureActivity3.this.showTemporaryMessage("Zoom: " + CaptureActivity3.this.cameraFragment.getZoom() + "x");
            return true;
        }
    };
    /**
     * Hides the bottom status line with visibility 4; showDelayedHint posts it to clear a timed
     * bottom hint.
     */
    public final Runnable hideBottomHintRunnable = new Runnable() {
        @Override
        public void run() {
            CaptureActivity3.this.overlayFragment.setStatusVisibility(false, 4);
        }
    };
    /**
     * Restores the top line to the looking-for-document text; showDelayedHint posts it after a
     * timed top hint, and resumeAfterFlash runs it directly.
     */
    public final Runnable showPromptRunnable;
    /**
     * Polls once a second until frameReady is true, then redraws the overlay in the foreground
     * colour. onCompleted posts it after drawing the highlight colour, so the frame returns to
     * normal only once the core is free for the next frame.
     */
    public final Runnable nextPageRunnable;
    public final Runnable clearMessageRunnable;
    /**
     * Returned by createBleCallback for the BLE connection and passed to
     * FlashController.startFlashing, so both flash sources report to the same object.
     */
    public final BleConnectionCallback frameHandler;

    public CaptureActivity3() {
        this.showPromptRunnable = () -> {
            this.showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strLookingDocument));
        };
        this.nextPageRunnable = new Runnable() {
            @Override
            public void run() {
                if (CaptureActivity3.this.frameState.frameReady) {
                    CaptureActivity3.this.overlayFragment.showOverlay(CaptureActivity3.this.frameMode, UiConfigHelper.getForegroundColor());
                    return;
                }
                CaptureActivity3 captureActivity3 = CaptureActivity3.this;
                captureActivity3.mainHandler.postDelayed(captureActivity3.nextPageRunnable, 1000L);
            }
        };
        this.clearMessageRunnable = new Runnable() {
            @Override
            public void run() {
                CaptureActivity3.this.overlayFragment.setMetaDataVisible(false);
            }
        };
        this.frameHandler = new TorchListener(this);
    }

    /**
     * Shows or hides the overlay's buttons, doing nothing before the overlay exists.
     * recognizeSerialFrames hides them during serial recognition and onCompleted restores them.
     */
    private void applyTorch(boolean visible) {
        ScanUiFragment ui = this.overlayFragment;
        if (ui == null) {
            return;
        }
        ui.setButtonsVisible(visible);
    }

    /**
     * Handles the skip-page button: hides paging UI, stops video and publishes documentResult as
     * the latest results. In photo mode with photo processing other than 1, any photos collected
     * so far are recognized on a worker thread under dataLock and the method returns; with
     * processing 1 it returns when resumeMultiPage started work. Otherwise it finishes with status
     * 0 and no error.
     */
    public final void skipPage() {
        overlayFragment.setSkipPageVisible(false);
        overlayFragment.setPageIndicatorVisible(false);
        overlayFragment.setLoadingVisible(true);
        stopVideoSession();
        ReaderHolder.getInstance().latestResults = this.documentResult;
        if (CaptureSettingsHelper.isPhotoMode()) {
            if (CaptureSettingsHelper.getPhotoProcessing() != 1) {
                Executors.newSingleThreadExecutor().execute(() -> {
                    synchronized (this.dataLock) {
                        ArrayList bitmaps = this.collectedBitmaps;
                        if (bitmaps != null && bitmaps.size() > 0) {
                            this.finishRecognitionList(this.collectedBitmaps);
                        }
                    }
                });
                return;
            }
            if (resumeMultiPage()) {
                return;
            }
        }
        finishCapture(0, null);
    }

    /**
     * Starts manual crop when it is enabled and results exist, handing processCallback to
     * ReaderHolder. Otherwise it finishes with frameState.finishAction only when finishOnNull is
     * true; onRecognitionFinished passes handleLiveness(), which is false while liveness
     * processing is running.
     */
    public final void finishManualCrop(boolean finishOnNull, DocumentReaderResults results, ProcessCallback processCallback) {
        if (ReaderHolder.getInstance().getSettings().isManualCropEnabled() && results != null) {
            ReaderHolder.getInstance().attachActivity(this);
            ReaderHolder.getInstance().logger.log("Processing finished: start Manual Crop process");
            ReaderHolder.getInstance().startManualCrop(this, processCallback);
            return;
        }
        ReaderHolder.getInstance().logger.log("Processing finished: skip manual crop, results is null: " + (results == null));
        if (finishOnNull) {
            finishCapture(frameState.finishAction, null);
        }
    }

    @Override
    public boolean isBleRequired() {
        // The BLE light takes part only when the settings enable a BLE device and the scenario
        // runs in document mode.
        return CaptureSettingsHelper.isBleDeviceEnabled() && this.scenarioParams.documentMode;
    }

    /**
     * Registers the callback with ReaderHolder only when isAnalysisAvailable returns true.
     */
    public final void registerCaptureCallback(RecognitionCallback callback) {
        if (isAnalysisAvailable()) {
            ReaderHolder.getInstance().setCaptureCallback(callback);
        }
    }

    /**
     * No-op when the listener was never created or was cleared in onDestroy.
     */
    public final void enableOrientation() {
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener == null) {
            return;
        }
        orientationEventListener.enable();
    }

    /**
     * Starts a UV flash sequence and returns whether it began. It refuses while a flash runs: on
     * isChameleon devices by FlashController's delay or active flags, otherwise when there is no
     * BLE wrapper, a flash is active here or in the wrapper, or a command is being written. It
     * then resets frameState and needs a frame to process, taken from lastFrame when
     * processingFrame is empty; with none, flashing is cleared and false returned.
     */
    public final boolean startFlashing() {
        if (CameraUtils.isChameleon()) {
            if (FlashController.delayStarted || FlashController.flashActive) {
                ReaderHolder.getInstance().logger.log("Already flashing chameleon");
                return false;
            }
        } else {
            BLEWrapper bLEWrapper = this.bleWrapper;
            if (bLEWrapper == null || this.flashing || bLEWrapper.isFlashing() || this.bleWrapper.isCommandWriting()) {
                ReaderHolder.getInstance().logger.log("Already flashing using 1120 or 1110");
                return false;
            }
        }
        ReaderHolder.getInstance().logger.log("Start request flashing");
        this.frameState.reset();
        this.flashing = true;
        PageState pageState = this.frameState;
        if (pageState.processingFrame == null) {
            pageState.processingFrame = pageState.lastFrame;
        }
        if (pageState.processingFrame == null) {
            this.flashing = false;
            return false;
        }
        // startMillis marks the start of the flash sequence; the test scenarios and the FullAuth
        // timing in onFrame measure from it.
        this.startMillis = System.currentTimeMillis();
        CameraParams cameraParams = this.cameraFragment;
        // Camera settings are locked for the flash frames and cameraLocked records it;
        // handleCoupleImages and the IR steps in onFrame unlock them later.
        if (cameraParams != null) {
            cameraParams.lockSettings(true, true);
            this.cameraLocked = true;
        }
        // Motion checks are turned off so shouldSkipFrame does not drop flash frames while the
        // device moves.
        this.frameState.motionCheckEnabled = false;
        if (CameraUtils.isChameleon()) {
            FlashController.startFlashing(this.frameHandler);
        } else {
            this.bleWrapper.requestFlashing();
        }
        return true;
    }

    /**
     * Ends a torch pass: re-enables orientation, focus-pause, motion checks and the capture and
     * swap buttons, restores the saved ISO and exposure, turns the torch off, stops the hologram
     * animation and resets both hint lines.
     */
    public final void resumeAfterFlash() {
        enableOrientation();
        this.frameState.focusPause = CaptureSettingsHelper.isFocusPauseEnabled();
        this.frameState.motionCheckEnabled = true;
        this.overlayFragment.setCaptureEnabled(true);
        this.overlayFragment.setSwapCameraEnabled(true);
        applyCameraState();
        setWhiteLight(false);
        this.overlayFragment.stopHologram();
        this.hideBottomHintRunnable.run();
        this.showPromptRunnable.run();
        this.frameState.whiteLightMode = false;
    }

    public final void disableOrientation() {
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener == null) {
            return;
        }
        orientationEventListener.disable();
    }

    /**
     * Records the switch time, re-applies focus-pause and BLE mode, and reopens the camera with
     * the given value; callers pass camera ids from CaptureSettingsHelper, and onCameraOpened
     * follows.
     */
    public final void setCameraZoom(int zoom) {
        this.cameraSwitchMillis = System.currentTimeMillis();
        applyCameraSettings();
        this.cameraFragment.openCamera(zoom);
    }

    /**
     * Writes back the ISO and exposure stored by saveCameraState, skipping any that are null. The
     * exposure is scaled by 1e9 before setExposureTime, so 0.02 becomes 20,000,000. Manual
     * exposure is applied 1200 ms later on the main handler.
     */
    public final void applyCameraState() {
        ReaderHolder.getInstance().logger.log("applyCameraState iso = " + this.savedIso + " exposureTime = " + this.savedExposure);
        Integer num = this.savedIso;
        if (num != null) {
            this.cameraFragment.setIso(num);
        }
        Float f = this.savedExposure;
        if (f != null) {
            long exposureNanos = (long) (f * 1.0E9f);
            this.cameraFragment.setExposureTime(exposureNanos);
        }
        this.mainHandler.postDelayed(() -> this.cameraFragment.applyManualExposure(), 1200L);
    }

    /**
     * Replaces the camera fragment with a new one opened on cameraId and marks restartingCamera so
     * onCameraOpened keeps the current video recorder. commit() runs the transaction later, while
     * the settings calls that follow act on the fragment object directly.
     */
    public final void setupCameraFragment() {
        this.restartingCamera = true;
        this.cameraFragment = createCameraFragment();
        Bundle args = new Bundle();
        args.putInt("cameraID", this.cameraId);
        this.cameraFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.cameraUi, this.cameraFragment, "cameraFragmentTag").commit();
        applyCameraSettings();
        this.cameraFragment.setCameraConfig(CaptureSettingsHelper.getResolvedPresetA(this.scenarioParams), CaptureSettingsHelper.getResolvedPresetB(this.scenarioParams));
        this.cameraFragment.setFacing(CaptureSettingsHelper.getDefaultFacing());
        this.cameraFragment.setFocusMode(3);
    }

    /**
     * Shows the processing text and loading indicator; takePicture calls it before delivering the
     * bitmap.
     */
    public final void showProcessingMessage() {
        showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPhotoProcessing));
        this.overlayFragment.setLoadingVisible(true);
        this.overlayFragment.fadeOutAnimationView();
    }

    /**
     * Turns off orientation events and the motion and light sensors; the accelerometer is
     * unregistered separately in onSensorChanged.
     */
    public final void unregisterSensors() {
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        Sensor sensor = this.linearAccelSensor;
        if (sensor != null) {
            this.sensorManager.unregisterListener(this, sensor);
        }
        Sensor sensor2 = this.lightSensor;
        if (sensor2 != null) {
            this.sensorManager.unregisterListener(this, sensor2);
        }
    }

    /**
     * Switches to the next camera chosen by CaptureSettingsHelper, shows the torch as off, resets
     * the core session and restarts video recording for the new camera.
     */
    public final void swapCamera() {
        CaptureSettingsHelper.getSettings();
        setCameraZoom(CaptureSettingsHelper.getNextPageIndex(this, ScanParamsFactory.create(null), this.cameraDisplayRotation, this.cameraFragment));
        this.overlayFragment.setLightImage(UiConfigHelper.getFlashOffDrawable(this));
        ReaderHolder.getInstance().resetSession();
        clearRecognitionState();
    }

    /**
     * Writes the on-screen frame, mapped into preview coordinates, into frameOfImage. Nothing
     * happens with frame mode "none" or without a camera view, overlay or overlay rect. For
     * orientation other than 0 the rect is transposed, so (left 10, top 20, right 110, bottom 220)
     * becomes (20, 10, 220, 110). It is then shifted from the overlay layout to the camera layout,
     * with a flag for sensor rotation 270, and scaled and clamped from view size to preview size.
     */
    public final void applyFrameRect(CameraImageConfig frameOfImage) {
        CameraParams cameraParams = this.cameraFragment;
        View frame = cameraParams.getView();
        ScanUiFragment ui = this.overlayFragment;
        if (!this.frameMode.equals("none") && frame != null && ui != null) {
            Rect rect;
            if (this.orientation == 0) {
                rect = new Rect(ui.getOverlayRect());
            } else {
                Rect curFrame = ui.getOverlayRect();
                if (curFrame != null) {
                    rect = new Rect(curFrame.top, curFrame.left, curFrame.bottom, curFrame.right);
                } else {
                    rect = null;
                }
            }
            if (rect != null) {
                int rotation = cameraParams.getSensorRotation();
                Rect transformDesired = BitmapFileUtils.offsetRectBetweenViews(rect, this.overlayLayout, this.cameraLayout, rotation == 270);
                RectTransformUtils.scaleAndClampRect(frameOfImage, transformDesired, frame.getWidth(), frame.getHeight(), cameraParams.getPreviewWidth(), cameraParams.getPreviewHeight());
            }
        }
    }

    /**
     * Capture button. In mode 1 it switches to mode 0, starts video and returns. Otherwise it
     * disables capture and, when BLE hardware is ready, only arms a white/UV capture that the
     * following frames in onFrame carry out. Without BLE it takes a picture and recognizes it once
     * the current frame recognition has finished.
     */
    public final void onCaptureClick() {
        if (this.captureMode == 1) {
            this.captureMode = 0;
            startVideoSession();
            showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strLookingDocument));
            return;
        }
        // Outside photo mode the controls are disabled and sensors stopped for the rest of the
        // capture.
        if (!CaptureSettingsHelper.isPhotoMode()) {
            resetLightState();
        }
        this.frameState.manualCapture = true;
        this.overlayFragment.setCaptureEnabled(false);
        if (isManualCaptureMode()) {
            ReaderHolder.getInstance().logger.log("captureBtnClick - isManualWhiteUvProcess");
            PageState pageState = this.frameState;
            pageState.uvRequested = true;
            pageState.reset();
            if (this.captureMode == 2) {
                ReaderHolder.getInstance().resetSession();
            }
            this.captureMode = 0;
            showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strProcessingDocument));
            return;
        }
        // The first delivered bitmap clears recognitionAllowed, so a second delivery is ignored;
        // recognizeBitmap sets it again when photos are only collected. A null bitmap re-enables
        // the capture button.
        this.cameraFragment.takePicture(() -> this.showProcessingMessage(), bitmap -> {
            ReaderHolder.getInstance().logger.log("Picture has taken");
            if (bitmap == null) {
                this.overlayFragment.setCaptureEnabled(true);
                return;
            }
            PageState pageState2 = this.frameState;
            if (!pageState2.recognitionAllowed) {
                ReaderHolder.getInstance().logger.log("Skip duplicated take picture");
                return;
            }
            pageState2.recognitionAllowed = false;
            this.captureExecutor = Executors.newScheduledThreadPool(1);
            // The picture waits until frameReady shows no frame recognition is in flight, then is
            // recognized with the settings' scenario, or with captureScenario when one is set.
            this.captureExecutor.scheduleAtFixedRate(() -> {
                if (!this.frameState.frameReady) {
                    ReaderHolder.getInstance().logger.log("Wait until recognition frame will finish");
                    return;
                }
                ReaderHolder.getInstance().logger.log("Started recognition bitmap from picture");
                String scenario = ReaderHolder.getInstance().getSettings().getScenario();
                ReaderHolder.getInstance().logger.log("Picture taken, scenario: " + scenario);
                if (ReaderHolder.getInstance().getSettings().captureScenario != null) {
                    scenario = ReaderHolder.getInstance().getSettings().captureScenario;
                    ReaderHolder.getInstance().logger.log("Updated capture scenario to:" + scenario);
                }
                this.recognizeBitmap(bitmap, scenario);
                this.captureExecutor.shutdown();
            }, 0L, 100L, TimeUnit.MILLISECONDS);
        });
    }

    /**
     * Only when debug is enabled: shows the text in the metadata area and clears it one second
     * after the last call, since each call first removes the pending clear.
     */
    public final void showTemporaryMessage(String message) {
        if (!CaptureSettingsHelper.isDebugEnabled()) {
            return;
        }
        this.overlayFragment.setMetaData(message);
        this.mainHandler.removeCallbacks(this.clearMessageRunnable);
        this.mainHandler.postDelayed(this.clearMessageRunnable, 1000L);
    }

    /**
     * Toggles the frame mode: from "max" to the mode CaptureSettingsHelper derives from the
     * scenario and the manual-crop setting, and from any other mode to "max". The button image and
     * the overlay are redrawn to match.
     */
    public final void changeFrameMode() {
        String imageCaptureScenario = this.frameMode;
        String imageCaptureScenario2 = "max";
        if (imageCaptureScenario.equals("max")) {
            imageCaptureScenario2 = CaptureSettingsHelper.getDisplayDetectionMode(this.scenarioParams, ReaderHolder.getInstance().getSettings().isManualCropEnabled());
        }
        this.frameMode = imageCaptureScenario2;
        this.overlayFragment.setChangeFrameImage(getFrameDrawable(imageCaptureScenario2));
        this.overlayFragment.showOverlay(this.frameMode, -1);
    }

    public final void releaseVideoFile(File videoFile) {
        if (ReaderHolder.getInstance().videoListener != null) {
            Objects.requireNonNull(ReaderHolder.getInstance().videoListener.get());
        }
    }

    /**
     * Returns false after starting liveness processing: controls are disabled, a processing hint
     * is shown and the preview stopped, so onRecognitionFinished must not finish yet. This needs a
     * recorder not in state 4, analysis available and video sessions enabled; otherwise it returns
     * true.
     */
    public final boolean handleLiveness() {
        if (this.videoRecorder != null && this.videoRecorder.getState() != 4 && isAnalysisAvailable() && CaptureSettingsHelper.isVideoSessionEnabled()) {
            this.overlayFragment.setCaptureEnabled(false);
            this.overlayFragment.setChangeFrameEnabled(false);
            this.overlayFragment.setSwapCameraEnabled(false);
            this.overlayFragment.setLoadingVisible(true);
            showHint(false, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.livenessProcessing_title_processing));
            CameraParams cameraParams = this.cameraFragment;
            if (cameraParams != null) {
                cameraParams.stopPreview();
            }
            return false;
        }
        return true;
    }

    /**
     * Turns the torch on (changeNow true) or off through the overlay's light button, pressing it
     * only when the torch is in the other state. frameReady stays false meanwhile, and
     * markFrameCompleted runs after 700 ms when turning on or 300 ms when turning off, setting
     * status 1 so frames are processed again.
     */
    public final void setWhiteLight(boolean changeNow) {
        ReaderHolder.getInstance().logger.log("controlWhiteLight: " + changeNow);
        setFrameReady(false);
        int delay = changeNow ? 700 : 300;
        if (changeNow && !this.cameraFragment.isTorchOn()) {
            this.overlayFragment.pressLight();
        } else if (!changeNow && this.cameraFragment.isTorchOn()) {
            this.overlayFragment.pressLight();
        }
        this.mainHandler.postDelayed(() -> this.markFrameCompleted(), delay);
    }

    /**
     * Disables the capture, swap and change-frame buttons, clears the processing overlay and stops
     * the sensors, leaving the screen without user controls.
     */
    public final void resetLightState() {
        this.overlayFragment.setCaptureEnabled(false);
        this.overlayFragment.setSwapCameraEnabled(false);
        this.overlayFragment.setProcessingOverlay(false);
        this.overlayFragment.setChangeFrameEnabled(false);
        unregisterSensors();
    }

    /**
     * Returns null when the activity is inactive, the camera or overlay fragment is missing, the
     * camera has no view, or a JPEG frame cannot be decoded. JPEG frames take metadata from the
     * decoded bitmap size with channels value 254, other frames from the preview size and image
     * format. A non-zero imageLight overrides the light value createFrameParams set.
     */
    public final FrameData createFrameData(byte[] data, int imageLight, int exposure, int page) {
        if (!this.isActive) {
            return null;
        }
        CameraParams cameraParams = this.cameraFragment;
        if (cameraParams != null && this.overlayFragment != null) {
            if (cameraParams.getView() == null) {
                return null;
            }
            CameraImageConfig metadata;
            if (cameraParams.isJpegFrames()) {
                Bitmap bitmap = CameraUtils.toBitmap(data, cameraParams.getFrameWidth(), cameraParams.getFrameHeight());
                if (bitmap == null) {
                    return null;
                }
                metadata = createFrameParams(bitmap.getWidth(), bitmap.getHeight(), 254);
            } else {
                metadata = createFrameParams(cameraParams.getPreviewWidth(), cameraParams.getPreviewHeight(), cameraParams.getImageFormat());
            }
            if (imageLight != 0) {
                metadata.light = imageLight;
            }
            metadata.bitmapSource = cameraParams.isJpegFrames() ? 1 : 0;
            metadata.bleConnected = isBleReady();
            metadata.pixelFormat = cameraParams.getImageFormat();
            applyFrameRect(metadata);
            // Rotation steps between display and sensor: for a display angle of 0 and sensor
            // rotation 90, (0 − 90) / 90 = −1, made positive, gives 1 step; a difference of 360
            // gives 4, which maps to 0.
            int numOfRots = (RotationUtils.toDegrees(this.orientation) - cameraParams.getSensorRotation()) / 90;
            if (numOfRots < 0) {
                numOfRots *= -1;
            }
            int rotationSteps = numOfRots == 4 ? 0 : numOfRots;
            FrameData frameData = new FrameData();
            // The bytes are copied so later changes to the caller's array do not reach the stored
            // frame, which may stay in frameState for later passes.
            frameData.setBuffer(cameraParams.wrapFrame(Arrays.copyOf(data, data.length)));
            frameData.setMetadata(metadata);
            frameData.setExposure(exposure);
            frameData.setPageIndex(page);
            frameData.setRotationSteps(rotationSteps);
            return frameData;
        }
        return null;
    }

    /**
     * Runs face detection only when the scenario asks for it, creating the detector on first use,
     * and returns null otherwise. Callers store the result in the settings' faceMetadata before
     * each core call.
     */
    public final FaceMetadata[] runImageProcessor(ByteBuffer data, int width, int height, int channelsInfo, int rotation) {
        if (!this.scenarioParams.faceDetection) {
            return null;
        }
        if (this.imageProcessor == null) {
            this.imageProcessor = new FaceDetectorWrapper(getApplicationContext());
        }
        return this.imageProcessor.detectFaces(data, width, height, channelsInfo, rotation, 0);
    }

    /**
     * The expand image stands for mode "max" and the collapse image for every other mode.
     */
    public final Drawable getFrameDrawable(String frameMode) {
        if (frameMode.equals("max")) {
            return UiConfigHelper.getExpandDrawable(this);
        }
        return UiConfigHelper.getCollapseDrawable(this);
    }

    /**
     * Builds the core metadata for a frame of the given size and channel info. The light counts as
     * connected when CameraUtils.isChameleon() is true or the BLE wrapper reports a connection.
     */
    public final CameraImageConfig createFrameParams(int width, int height, int channelsInfo) {
        boolean isConnected;
        if (!CameraUtils.isChameleon()) {
            BLEWrapper bLEWrapper = this.bleWrapper;
            isConnected = bLEWrapper != null && bLEWrapper.isConnected();
        } else {
            isConnected = true;
        }
        // light flags passed to the core for this frame
        int extendedTypes = CaptureSettingsHelper.isSameCameraId(this.cameraFragment.getCameraId(), this.cameraId) && isConnected ? 24
                : this.cameraFragment.isTorchOn() && this.frameState.whiteLightMode ? 67108870 : 6;
        // The light value is 24 while the source camera is active and the light connected, else
        // 67108870 when the torch is on during a white-light pass, else 6; buildFrameParams
        // combines it with size, format and orientation.
        return RectTransformUtils.buildFrameParams(this.cameraFragment, width, height, channelsInfo, this.orientation, extendedTypes);
    }

    /**
     * A preview-size result of 2 from the resolved presets selects the Camera2 fragment; any other
     * value uses the Camera1 fragment.
     */
    public final CameraParams createCameraFragment() {
        if (CaptureSettingsHelper.getPreviewSize(CaptureSettingsHelper.getResolvedPresetA(this.scenarioParams), CaptureSettingsHelper.getResolvedPresetB(this.scenarioParams)) == 2) {
            return new CameraApi2Fragment();
        }
        return new CameraApi1Fragment();
    }

    /**
     * Called when recognition of the current page has ended. A white-light pass is ended first.
     * When the core reports more pages, multipage processing is on, the scenario is not
     * single-page and capture was not manual, the activity stays open for the next page. Otherwise
     * it stops video, may hand remaining targets to resumeMultiPage, and then goes to manual crop
     * or finishes with status.
     */
    public final void onRecognitionFinished(DocumentReaderResults results, int status) {
        if (this.frameState.whiteLightMode) {
            resumeAfterFlash();
        }
        if (results != null) {
            Boolean multipage = ReaderHolder.getInstance().getSettings().multipageProcessing;
            // A page limit overrides the multipage setting: with maxPages 2 and 2 pages processed,
            // multipage becomes false and the capture ends below.
            if (CaptureSettingsHelper.getMaxPages() > 0 && results.pagesSummary.getProcessed().getCount() >= CaptureSettingsHelper.getMaxPages()) {
                multipage = Boolean.FALSE;
            }
            if (!this.scenarioParams.singlePage && !this.frameState.manualCapture && multipage != null && multipage && results.morePagesAvailable != 0) {
                ReaderHolder.getInstance().logger.log("Visual Processing finished: More pages available for document");
                this.documentResult = results;
                // The partial result is published and the core starts a new page before the
                // controls are re-enabled for the next page.
                ReaderHolder.getInstance().dispatchLatestResult(2, null);
                ReaderHolder.getInstance().startNewPage();
                this.overlayFragment.setLoadingVisible(false);
                OrientationEventListener listener = this.orientationListener;
                // Orientation changes are stopped so the next page keeps the current orientation.
                if (listener != null && listener.canDetectOrientation()) {
                    this.orientationListener.disable();
                }
                this.overlayFragment.setCaptureEnabled(true);
                this.overlayFragment.setSwapCameraEnabled(true);
                this.overlayFragment.setChangeFrameEnabled(false);
                this.pendingPageFlip = true;
                this.frameState.paused = false;
                // For FullAuth on IR-capable hardware while the source camera is active, the
                // camera is reopened with the id from the intent; the next-page prompt then comes
                // from onReady through onCameraOpened instead of here.
                if (CameraUtils.isIrSupported() && CaptureSettingsHelper.isSameCameraId(this.cameraFragment.getCameraId(), this.cameraId) && this.scenarioParams.scenario.equals("FullAuth")) {
                    setCameraZoom(CaptureSettingsHelper.getCameraIdFromIntent(this, this.scenarioParams));
                    return;
                }
                showNextPagePrompt();
                return;
            }
        }
        stopVideoSession();
        // With photo processing 1, remaining recognition targets take over and finishing is left
        // to finishRecognitionList.
        if (CaptureSettingsHelper.getPhotoProcessing() == 1 && resumeMultiPage()) {
            return;
        }
        ProcessCallback processCallback = ReaderHolder.getInstance().recognitionCallback;
        ReaderHolder.getInstance().logger.log("Processing finished: closing CaptureActivity");
        // finishAction is stored so finishManualCrop and the video-finish listener use the same
        // status.
        this.frameState.finishAction = status;
        finishManualCrop(handleLiveness(), results, processCallback);
    }

    /**
     * Stops the recorder, fixes activeOrientation to the current orientation and starts a fresh
     * recording session; does nothing without a recorder.
     */
    public final void clearRecognitionState() {
        if (this.videoRecorder == null) {
            return;
        }
        this.videoRecorder.stop();
        this.activeOrientation = this.orientation;
        clearVideoRecorder();
    }

    public final boolean isAnalysisAvailable() {
        return false;
    }

    /**
     * Manual white/UV capture is available exactly when the BLE light is ready.
     */
    public final boolean isManualCaptureMode() {
        return isBleReady();
    }

    /**
     * Returns true when the frame must be ignored. The first three frames after each camera open
     * are dropped, since onCameraOpened resets the counter. Then frames are dropped while focusing
     * with focus-pause and motion checks on, while paused or inactive, at status 1 for a supported
     * page type, at status 0, while moving, during animation, or after cancelling. Last, the
     * brightness check from the image-quality settings may drop a dark frame.
     */
    public final boolean shouldSkipFrame() {
        if (this.frameState.skippedFrames < 3) {
            ReaderHolder.getInstance().logger.log("Skipping frame " + this.frameState.skippedFrames + " of 3");
            // Only the counter increment holds stateLock; the comparison above reads it without
            // the lock.
            synchronized (stateLock) {
                this.frameState.skippedFrames++;
                return true;
            }
        }
        if (this.frameState.focusPause && this.cameraFragment.isFocusing() && this.frameState.motionCheckEnabled) {
            ReaderHolder.getInstance().logger.log("Focusing pause, ignoring");
            return true;
        }
        if (!this.frameState.paused && this.isActive) {
            if (CaptureSettingsHelper.isSupportedPageType(this.captureMode) && this.frameState.status == 1) {
                return true;
            }
            if (this.frameState.status == 0) {
                ReaderHolder.getInstance().logger.log("onFrame: Preview frame when completed already, ignoring");
                return true;
            }
            if (this.deviceMoving && this.frameState.motionCheckEnabled) {
                ReaderHolder.getInstance().logger.log("onFrame: Device is moving, ignoring");
                return true;
            }
            if (this.animationPaused) {
                ReaderHolder.getInstance().logger.log("onFrame: Animation pause, ignoring");
                return true;
            }
            if (this.processingCanceled) {
                ReaderHolder.getInstance().logger.log("onFrame: Processing canceled");
                return true;
            }
            // Only the first check code equal to 9 decides; other codes are passed over, and a
            // null list or one without 9 lets the frame through.
            int[] liveStatAvailability = ReaderHolder.getInstance().getSettings().imageQa.checks;
            if (liveStatAvailability != null) {
                for (int index : liveStatAvailability) {
                    // 9 is the brightness check
                    if (index == 9) {
                        Integer iso = this.cameraFragment.getIso();
                        Float brightness = CameraUtils.computeBrightness(this.cameraFragment.getExposureTime(), iso, this.cameraFragment.getAperture());
                        Double threshold = ReaderHolder.getInstance().getSettings().imageQa.brightnessThreshold;
                        // When brightness or threshold is unknown the frame passes. With threshold
                        // 5.0 and a computed brightness of 3.2 the frame is skipped and the bottom
                        // hint asks for more light; with 6.0 it passes.
                        if (brightness != null && threshold != null) {
                            if (brightness < threshold) {
                                ReaderHolder.getInstance().logger.log("Skip frame by brightness, current brightnessValue: " + brightness + ", brightnessThreshold: " + threshold);
                                showTemporaryMessage(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strIqBrightness) + ": " + brightness);
                                showHint(false, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.hint_addIllumination));
                                return true;
                            }
                            return false;
                        }
                        ReaderHolder.getInstance().logger.log("Skip brightness check, brightnessValue=" + brightness + ", brightnessThreshold=" + threshold);
                        return false;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Fixes the orientation from the scenario or enables the orientation listener, returning true
     * only in the latter case, when onResume also registers the accelerometer. Scenario value 1
     * gives orientation 0, 3 gives 1 and 4 gives 2, each returning false. Value 2 presets
     * orientation 2 with landscapeMode but continues, so the listener can still take over. Without
     * accelerometer, orientation support or auto-rotation, orientation falls back to 0.
     */
    public final boolean updateOrientationFromSensor() {
        int scenarioOrientation = ScenarioResolver.getScenario(this.scenarioParams);
        if (scenarioOrientation == 1) {
            this.orientation = 0;
            this.activeOrientation = 0;
            return false;
        }
        if (scenarioOrientation == 3) {
            this.orientation = 1;
            this.activeOrientation = 1;
            return false;
        }
        if (scenarioOrientation == 4) {
            this.orientation = 2;
            this.activeOrientation = 2;
            return false;
        }
        if (scenarioOrientation == 2) {
            this.orientation = 2;
            this.activeOrientation = 2;
            this.landscapeMode = true;
        }
        if (this.accelerometer != null && this.orientationListener.canDetectOrientation() && isAutoRotationEnabled()) {
            this.orientationListener.enable();
            return true;
        }
        this.orientation = 0;
        this.activeOrientation = 0;
        return false;
    }

    /**
     * On isChameleon devices the light needs no BLE connection; otherwise a connected BLE wrapper
     * is needed. In both cases the scenario must require BLE.
     */
    public final boolean isBleReady() {
        if (!CameraUtils.isChameleon()) {
            BLEWrapper bLEWrapper = this.bleWrapper;
            if (bLEWrapper == null || !bLEWrapper.isConnected()) {
                return false;
            }
        }
        return isBleRequired();
    }

    /**
     * Flips the torch and shows the image for the new state, which is the opposite of
     * currentFlash.
     */
    public final void toggleTorch() {
        boolean currentFlash = this.cameraFragment.isTorchOn();
        this.cameraFragment.setTorch(!currentFlash);
        if (!currentFlash) {
            this.overlayFragment.setLightImage(UiConfigHelper.getFlashOnDrawable(this));
            return;
        }
        this.overlayFragment.setLightImage(UiConfigHelper.getFlashOffDrawable(this));
    }

    /**
     * Hands status and error to ReaderHolder to close the activity, then restores the scenario
     * that onCreate replaced with "Locate" in locate-first mode.
     */
    public final void finishCapture(int status, CheckResult error) {
        ReaderHolder.getInstance().finishActivityWithResult(this, status, error);
        if (this.savedScenario != null) {
            ReaderHolder.getInstance().getSettings().setScenario(this.savedScenario);
        }
    }

    /**
     * Focuses where the user tapped, only when the camera supports focus and the overlay has a
     * frame rect. For orientation 1 the tap is measured back from the rect's right and bottom
     * edges, for 2 it is offset from its left and top, and for 0 the offset point is converted to
     * camera coordinates with the sensor rotation and view size; any other orientation keeps the
     * raw tap.
     */
    public final void focusAtPoint(float x, float y) {
        if (this.cameraFragment.isFocusSupported()) {
            Rect frameRect = this.overlayFragment.getOverlayRect();
            if (frameRect != null) {
                int x2;
                int y2;
                if (this.orientation == 1) {
                    x2 = frameRect.right - (int) x;
                    y2 = frameRect.bottom - (int) y;
                } else {
                    x2 = frameRect.left + (int) x;
                    y2 = frameRect.top + (int) y;
                }
                Point translatedPointToCamCoord = new Point((int) x, (int) y);
                int current = this.orientation;
                if (current != 2 && current != 1) {
                    if (current == 0) {
                        translatedPointToCamCoord = CameraUtils.toCameraPoint(new Point(x2, y2), this.cameraFragment.getSensorRotation(), this.cameraFragment.getViewWidth(), this.cameraFragment.getViewHeight());
                    }
                } else {
                    translatedPointToCamCoord = new Point(x2, y2);
                }
                // A focus square is drawn at once and redrawn in the ok or fail colour when the
                // focus result arrives.
                this.overlayFragment.setOnFocusTapped(-256, (int) getResources().getDimension(com.ralnevio.common.R.dimen.reg_auto_focus_square_size), false);
                this.cameraFragment.focusAt(translatedPointToCamCoord, success -> {
                    if (success) {
                        this.overlayFragment.setOnFocusTapped(getResources().getColor(com.ralnevio.common.R.color.reg_green_ok),
                                (int) getResources().getDimension(com.ralnevio.common.R.dimen.reg_auto_focus_square_size), true);
                        return;
                    }
                    this.overlayFragment.setOnFocusTapped(getResources().getColor(com.ralnevio.common.R.color.reg_red_fail),
                            (int) getResources().getDimension(com.ralnevio.common.R.dimen.reg_auto_focus_square_size), true);
                });
            }
        }
    }

    /**
     * Maps raw device degrees to an orientation step with hysteresis. Degrees above 335, in (−25,
     * 25] or in (155, 205] give 0; 66 to 155 give 1; 206 to 295 or −204 to −116 give 2; other
     * angles such as 45 or 310 keep the current step. With limited decode level 2 or frame
     * orientation 2, step 0 keeps the current step. A change is accepted only on the first reading
     * or after moving more than 15 degrees.
     */
    public final void onDeviceOrientation(int degrees) {
        // OrientationEventListener reports -1 when the orientation cannot be told, for example
        // with the device lying flat; such readings are ignored.
        if (degrees != -1) {
            boolean firstStep = false;
            if (this.lastOrientation == -1) {
                this.lastOrientation = degrees;
                firstStep = true;
            }
            int current = this.orientation;
            int step = 1;
            // Example: 250 passes this test and lies in (205, 295], giving 2; 90 passes it but not
            // the inner test, giving 1; 180 fails it, giving 0.
            if (degrees <= 335 && (degrees > 25 || degrees <= -25) && (degrees > 205 || degrees <= 155)) {
                if (degrees <= 65 || degrees > 155) {
                    if (degrees > 205 && degrees <= 295 || degrees < -115 && degrees > -205) {
                        step = 2;
                    } else {
                        step = current;
                    }
                }
            } else {
                step = 0;
            }
            if ((CaptureSettingsHelper.getLimitedDecodeLevel() == 2 || this.scenarioParams.frameOrientation == 2) && step == 0) {
                step = this.orientation;
            }
            if (this.orientation != step || this.landscapeMode) {
                this.landscapeMode = false;
                if (Math.abs(this.lastOrientation - degrees) > 15 || firstStep) {
                    this.orientation = step;
                    if (this.activeOrientation == -1) {
                        this.activeOrientation = step;
                    }
                    // A recorder is rebuilt for the new orientation only once the camera is ready
                    // and no session is active.
                    if (!this.sessionActive && this.cameraReady) {
                        clearVideoRecorder();
                        this.sessionActive = CaptureSettingsHelper.isVideoSessionEnabled();
                    }
                    // The overlay fragment is rebuilt for the new orientation on the main thread;
                    // the stored frame and the recorder belong to the old orientation and are
                    // dropped.
                    this.mainHandler.post(() -> this.showOverlay());
                    this.lastOrientation = degrees;
                    this.frameState.lastFrame = null;
                    clearRecognitionState();
                    // After the first reading, a change in mode 0 while the core processor is
                    // disabled resets the core session on a worker thread.
                    if (!firstStep && !ReaderHolder.getInstance().processor.isEnabled() && this.captureMode == 0) {
                        Executors.newSingleThreadExecutor().execute(() -> ReaderHolder.getInstance().resetSession());
                    }
                }
            }
        }
    }

    /**
     * When the latest results still list pending targets and collecting them yields any, they are
     * recognized on a worker thread and true is returned; callers then leave finishing to
     * finishRecognitionList.
     */
    public final boolean resumeMultiPage() {
        if (ReaderHolder.getInstance().latestResults != null && ReaderHolder.getInstance().latestResults.pendingTargets != null) {
            List targets = RecognitionTargets.collect(ReaderHolder.getInstance().latestResults);
            if (targets.size() > 0) {
                Executors.newSingleThreadExecutor().execute(() -> this.finishRecognitionList(targets));
                return true;
            }
        }
        return false;
    }

    /**
     * Stores one frame of the UV/white set and returns whether the set is complete. While a flash
     * is active (FlashController on isChameleon devices, or the BLE wrapper), the first needed UV
     * slot is filled with light 128 and page 0, which also unlocks camera settings, or else the
     * second UV slot with page 1, clearing the second white frame. Without a flash, the second
     * white frame (light 6, page 1) is filled if needed.
     */
    public final boolean handleCoupleImages(byte[] imageBytes) {
        if (CameraUtils.isChameleon() && FlashController.flashActive || this.bleWrapper.isFlashing()) {
            if (this.frameState.needsFirstUv()) {
                ReaderHolder.getInstance().logger.log("processFindingCoupleImages: Stored UV Image with pageIndex: 0");
                this.frameState.uvFrame = createFrameData(imageBytes, 128, 0, 0);
                ReaderHolder.getInstance().logger.log("Unlock camera settings");
                this.cameraFragment.lockSettings(false, false);
                this.cameraLocked = false;
            } else if (this.frameState.needsSecondUv()) {
                ReaderHolder.getInstance().logger.log("processFindingCoupleImages: Stored UV Image with pageIndex: 1");
                this.frameState.secondUvFrame = createFrameData(imageBytes, 128, 0, 1);
                this.frameState.secondWhiteFrame = null;
            }
        } else if (this.frameState.needsWhite()) {
            ReaderHolder.getInstance().logger.log("processFindingCoupleImages: Stored White with pageIndex: 1");
            this.frameState.secondWhiteFrame = createFrameData(imageBytes, 6, 0, 1);
        }
        return this.frameState.hasCoupleImages();
    }

    /**
     * Recognizes a taken picture; nothing happens while inactive. With photo processing 0 the
     * picture is only collected and recognitionAllowed set again for the next one. A null picture
     * finishes with error code 500. Otherwise frame metadata is built from the bitmap size, the
     * scenario is switched for the call, and the answer goes to onRecognitionFinished with status
     * 0.
     */
    public final void recognizeBitmap(Bitmap bitmap, String scenario) {
        if (!this.isActive) {
            return;
        }
        if (CaptureSettingsHelper.getPhotoProcessing() == 0) {
            this.frameState.recognitionAllowed = true;
            collectBitmap(bitmap);
            return;
        }
        if (bitmap == null) {
            finishCapture(4, new CheckResult(500, "Bitmap taken by the camera is null"));
            return;
        }
        CameraImageConfig metadata = createFrameParams(bitmap.getWidth(), bitmap.getHeight(), 254);
        applyFrameRect(metadata);
        String backupScenario = ReaderHolder.getInstance().getSettings().getScenario();
        ReaderHolder.getInstance().getSettings().setScenario(scenario);
        ReaderHolder.getInstance().logger.log("Recognize bitmap");
        ReaderHolder.getInstance().recognizeBitmap(bitmap, new OneShotParams(metadata, ReaderHolder.getInstance().getSettings()), (action, results, error) -> {
            ReaderHolder.getInstance().logger.log("Recognize bitmap result: action=" + action + " error=" + String.valueOf(error));
            // The previous scenario is restored only when a capture scenario is set, the case in
            // which onCaptureClick passed a different one.
            if (ReaderHolder.getInstance().getSettings().captureScenario != null) {
                ReaderHolder.getInstance().getSettings().setScenario(backupScenario);
            }
            this.onRecognitionFinished(results, 0);
        });
    }

    /**
     * Appends the picture as base64 JPEG on a worker thread and decides whether more pages follow.
     * With maxPages 3, the first picture (0 + 1 < 3) and the second (1 + 1 < 3) set
     * pendingPageFlip and re-enable capture; the third does not, and once three entries exist the
     * list is recognized. The main-thread post then shows the next-page prompt, or disables the
     * controls when no page is pending.
     */
    public final void collectBitmap(Bitmap bitmap) {
        if (this.collectedBitmaps == null) {
            this.collectedBitmaps = new ArrayList<>();
        }
        if (CaptureSettingsHelper.getMaxPages() > this.collectedBitmaps.size() + 1) {
            this.pendingPageFlip = true;
            this.mainHandler.post(() -> {
                this.overlayFragment.setCaptureEnabled(true);
                this.showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPlaceDocumentInFrame));
            });
        }
        Executors.newSingleThreadExecutor().execute(() -> {
            synchronized (this.dataLock) {
                ArrayList bitmaps = this.collectedBitmaps;
                CaptureSettingsHelper.getSettings();
                bitmaps.add(BitmapFileUtils.encodeJpegBase64(bitmap, null));
            }
            if (CaptureSettingsHelper.getMaxPages() <= this.collectedBitmaps.size()) {
                this.finishRecognitionList(this.collectedBitmaps);
            }
        });
        this.mainHandler.post(() -> {
            if (this.pendingPageFlip) {
                this.overlayFragment.setLoadingVisible(false);
                this.showNextPagePrompt();
                return;
            }
            this.resetLightState();
        });
    }

    /**
     * lastFrame is cleared together with frameReady under stateLock, so the stored frame is
     * dropped whenever readiness is changed here.
     */
    public final void setFrameReady(boolean ready) {
        ReaderHolder.getInstance().logger.log("Recognition task frame finished without frame: " + ready);
        synchronized (stateLock) {
            this.frameState.lastFrame = null;
            this.frameState.frameReady = ready;
        }
    }

    /**
     * Also called from onCameraOpened while active. Marks the activity active, restarts video,
     * applies customization and, when the source camera is not in use, sets the starting hint:
     * place-document for supported page types, looking-for-document otherwise, but with BLE
     * required only once the device is connected. With the camera ready it passes the camera
     * geometry to the overlay and may show the assist image.
     */
    @Override
    public void onReady() {
        if (this.scenarioParams == null || this.overlayFragment == null) {
            return;
        }
        startVideoSession();
        ScanUiFragment ui = this.overlayFragment;
        this.isActive = true;
        this.animationPaused = false;
        applyUiCustomization();
        if (isAnalysisAvailable() && this.frameState.paused) {
            this.overlayFragment.setLoadingVisible(true);
        }
        if (!CaptureSettingsHelper.isSameCameraId(this.cameraFragment.getCameraId(), this.cameraId)) {
            if (CaptureSettingsHelper.isSupportedPageType(this.captureMode)) {
                showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPlaceDocumentInFrame));
            } else if (isBleRequired()) {
                BLEWrapper bLEWrapper = this.bleWrapper;
                if (bLEWrapper != null && bLEWrapper.isConnected()) {
                    showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strLookingDocument));
                }
            } else {
                showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strLookingDocument));
            }
        }
        ui.setShapeConfig(this.scenarioParams);
        ui.setFrameSettings(ReaderHolder.getInstance().getSettings().frameSettings);
        if (this.cameraReady) {
            ui.setCameraGeometry(this.cameraFragment.getSensorRotation(), this.cameraFragment.getViewHeight(), this.cameraFragment.getViewWidth());
            ui.setFrontCamera(this.cameraFragment.isFrontCamera());
            ui.showOverlay(this.frameMode, UiConfigHelper.getForegroundColor());
            // extraLightApplied records that the assist image was shown, so later onReady calls do
            // not show it again.
            if (UiConfigHelper.isAnimationEnabled() && !this.extraLightApplied) {
                this.extraLightApplied = ui.showAssistImage(UiConfigHelper.getScenarioDrawable(this, this.scenarioParams), UiConfigHelper.getScaleType(), UiConfigHelper.getImageMatrix());
            }
        }
        if (this.overlayShown) {
            ui.showPageAnimation();
        }
        scheduleOverlayHint(CaptureSettingsHelper.getCaptureDelaySeconds(this.scenarioParams.helpTimeout));
        // Button visibility follows the settings; the BLE status is shown only when BLE is
        // required, with the BLE icon left hidden on isChameleon devices and the battery level
        // shown for a connected legacy reader without IR support.
        ui.setSwapCameraVisible(CaptureSettingsHelper.isMultiPageScanAllowed(this, this.scenarioParams, this.cameraDisplayRotation, this.cameraFragment));
        ui.setLightVisible(this.cameraFragment.hasFlash() && CaptureSettingsHelper.isLightButtonVisible());
        ui.setButtonsVisible(CaptureSettingsHelper.isButtonsVisible());
        ui.setChangeFrameVisible(CaptureSettingsHelper.isChangeFrameButtonVisible() && !this.frameMode.equals("none"));
        ui.setHelpVisible(this.helpShown);
        if (isBleRequired()) {
            if (!CameraUtils.isChameleon()) {
                ui.setBleVisible(true);
            }
            BLEWrapper bLEWrapper = this.bleWrapper;
            if (bLEWrapper != null && bLEWrapper.isConnected()) {
                ui.setBleConnected(true);
                if (!CameraUtils.isIrSupported() && CaptureSettingsHelper.isLegacyReaderConnected(this.bleWrapper)) {
                    setBatteryIcon(this.bleWrapper.getBatteryValue(), ui.getBleStateView());
                }
            } else {
                ui.setBleConnected(false);
            }
        } else {
            ui.setBleVisible(false);
        }
        // Plays the next-page prompt if a page flip was requested before the overlay was rebuilt.
        showNextPagePrompt();
    }

    /**
     * Sends one frame to the core. If recognition is not allowed, the frame is dropped and
     * frameReady set so onFrame keeps going; a null frame, no buffer or zero width or height is
     * dropped the same way. Otherwise frameReady stays false until onCompleted, the frame becomes
     * processingFrame and a new worker thread runs face detection and the core call.
     */
    public final void recognizeFrame(FrameData frame) {
        ReaderHolder.getInstance().logger.log("recognizeImageProcessing");
        if (!this.frameState.recognitionAllowed) {
            this.frameState.frameReady = true;
            ReaderHolder.getInstance().logger.log("Do not send frame to core");
            return;
        }
        if (frame != null && frame.getBuffer() != null && frame.getMetadata().width != 0 && frame.getMetadata().height != 0) {
            ReaderHolder.getInstance().logger.log("Recognition process has started");
            this.frameState.frameReady = false;
            this.frameState.processingFrame = frame;
            Executors.newSingleThreadExecutor().execute(() -> {
                CameraImageConfig frameParams = this.frameState.processingFrame.getMetadata();
                frameParams.bleConnected = this.isBleReady();
                ReaderHolder.getInstance().getSettings().faceMetadata = this.runImageProcessor(this.frameState.processingFrame.getBuffer(), frameParams.width, frameParams.height, frameParams.pixelFormat, this.frameState.processingFrame.getRotationSteps());
                // JPEG-sourced frames (bitmapSource 1) are decoded and sent as a bitmap; if the
                // core accepts it while status is 1, frame streaming is turned off.
                if (frameParams.bitmapSource == 1) {
                    Bitmap bitmap = CameraUtils.toBitmap(this.frameState.processingFrame.getBuffer().array(), this.cameraFragment.getFrameWidth(), this.cameraFragment.getFrameHeight());
                    if (bitmap != null && ReaderHolder.getInstance().recognizeBitmapAsync(bitmap, frameParams, this) && this.frameState.status == 1) {
                        this.cameraFragment.setFrameStreaming(false);
                    }
                    return;
                }
                // Raw frames are passed as bytes, with this activity receiving the answer in
                // onCompleted.
                ReaderHolder.getInstance().recognizeFrame(this.frameState.processingFrame.getBuffer().array(), frameParams, this);
            });
            return;
        }
        ReaderHolder.getInstance().logger.log("Empty data to recognition frame");
        this.frameState.frameReady = true;
    }

    /**
     * Sends a set of frames (white, UV and optionally IR) to the core in one call. It is refused
     * when recognition is not allowed, which sets frameReady, or while another recognition runs.
     * serialProcessing blocks the back button, and the overlay buttons stay hidden until
     * onCompleted.
     */
    public final void recognizeSerialFrames(FrameData... frameData) {
        ReaderHolder.getInstance().logger.log("recognizeSerialImages: starting recognizing serial images");
        if (!this.frameState.recognitionAllowed) {
            ReaderHolder.getInstance().logger.log("Do not send frames to core");
            this.frameState.frameReady = true;
        } else if (!this.frameState.frameReady) {
            ReaderHolder.getInstance().logger.log("Skip recognize image frames");
        } else {
            this.frameState.serialProcessing = true;
            this.frameState.frameReady = false;
            applyTorch(false);
            Executors.newSingleThreadExecutor().execute(() -> {
                // A null entry leaves a null slot at the same index of the array.
                CoreImageData[] imageDataList = new CoreImageData[frameData.length];
                for (int i = 0; i < frameData.length; i++) {
                    if (frameData[i] != null) {
                        int width = frameData[i].getMetadata().width;
                        int height = frameData[i].getMetadata().height;
                        CoreImageData data = new CoreImageData();
                        byte[] bytes = frameData[i].getBuffer().array();
                        // On isChameleon devices, frames with light 8 or 16, the values onFrame
                        // gives the left and right IR frames, are converted before sending.
                        if (CameraUtils.isChameleon() && (frameData[i].getMetadata().light == 8 || frameData[i].getMetadata().light == 16)) {
                            bytes = CameraUtils.convertIrFrame(bytes, width, height);
                        }
                        data.imgBytes = bytes;
                        data.height = height;
                        data.width = width;
                        data.pageIndex = frameData[i].getPageIndex();
                        data.light = frameData[i].getMetadata().light;
                        data.exposure = frameData[i].getExposure();
                        data.type = frameData[i].getMetadata().type;
                        data.iso = frameData[i].getMetadata().sensorSensitivity;
                        data.exposureTime = frameData[i].getMetadata().exposureTime;
                        imageDataList[i] = data;
                        CameraImageConfig frameParams = frameData[i].getMetadata();
                        ProcessParams instance = ReaderHolder.getInstance().getSettings();
                        ByteBuffer transformedBuffer = this.cameraFragment.wrapFrame(bytes);
                        int pixelFormat = frameParams.pixelFormat;
                        int rotationSteps = frameData[i].getRotationSteps();
                        instance.faceMetadata = this.runImageProcessor(transformedBuffer, width, height, pixelFormat, rotationSteps);
                    }
                }
                // Metadata for the whole set comes from the first frame, or from lastFrame when
                // the first slot is empty; the latest transaction info and the BLE state are added
                // to it.
                CameraImageConfig videoMetadata = frameData[0] == null ? this.frameState.lastFrame.getMetadata() : frameData[0].getMetadata();
                if (ReaderHolder.getInstance().latestResults != null) {
                    videoMetadata.pageData = ReaderHolder.getInstance().latestResults.transactionInfo;
                }
                videoMetadata.bleConnected = this.isBleReady();
                if (CameraUtils.isChameleon()) {
                    // isChameleon devices get rotation −90 and rotateFrame false.
                    videoMetadata.rotation = -90;
                    videoMetadata.chameleonMode = CameraUtils.isChameleon();
                    videoMetadata.rotateFrame = !CameraUtils.isChameleon();
                }
                // Manual BLE capture in mode 2 or the Capture scenario uses the still-image call;
                // every other case uses the video-stream call.
                if (this.isManualCaptureMode() && (this.captureMode == 2 || this.scenarioParams.scenario.equals("Capture"))) {
                    ReaderHolder.getInstance().recognizeImages(imageDataList, videoMetadata, this);
                    return;
                }
                ReaderHolder.getInstance().recognizeImagesVideo(imageDataList, videoMetadata, this);
            });
        }
    }

    /**
     * Rebuilds the overlay fragment with the overlay layout's current size, edges and the
     * orientation; isActive stays false until onReady runs again. The work is posted to the layout
     * so its measured size is available, and commitAllowingStateLoss lets the replace run even
     * after state was saved.
     */
    public final void showOverlay() {
        this.isActive = false;
        this.overlayLayout.post(() -> {
            synchronized (stateLock) {
                this.overlayFragment = new ScanUiFragment();
            }
            Bundle args = new Bundle();
            args.putInt("Orientation", this.orientation);
            args.putInt("Width", this.overlayLayout.getMeasuredWidth());
            args.putInt("Height", this.overlayLayout.getMeasuredHeight());
            args.putInt("Top", this.overlayLayout.getTop());
            args.putInt("Bottom", this.overlayLayout.getBottom());
            args.putInt("Left", this.overlayLayout.getLeft());
            args.putInt("Right", this.overlayLayout.getRight());
            this.overlayFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.overlayUi, this.overlayFragment).commitAllowingStateLoss();
        });
    }

    /**
     * Drops the recorder and at once tries to start a new session, which happens only when
     * startVideoSession's conditions hold.
     */
    public final void clearVideoRecorder() {
        this.videoRecorder = null;
        startVideoSession();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Back is ignored during serial recognition; otherwise processing is marked cancelled before
     * the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (this.frameState.serialProcessing) {
            return;
        }
        this.processingCanceled = true;
        super.onBackPressed();
    }

    /**
     * Builds the screen: optional locate-first scenario swap, scenario parameters, layouts,
     * sensors, orientation listener, camera fragment and gesture detectors, then registers the
     * capture callback. It returns right after super when startBlocked is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.startBlocked) {
            return;
        }
        // The real scenario is saved and "Locate" runs first; finishCapture and onCompleted
        // restore the saved one.
        if (CaptureSettingsHelper.isLocateFirst()) {
            this.savedScenario = ReaderHolder.getInstance().getSettings().getScenario();
            ReaderHolder.getInstance().getSettings().setScenario("Locate");
        }
        long start = System.currentTimeMillis();
        CaptureSettingsHelper.getSettings();
        this.scenarioParams = ScanParamsFactory.create(null);
        if (CaptureSettingsHelper.isPhotoMode()) {
            CaptureSettingsHelper.getSettings();
            this.coreConfig = new CoreConfig.Builder(null).build();
        }
        setContentView(R.layout.reg_activity_capture_new);
        this.overlayLayout = findViewById(R.id.overlayUi);
        int cameraUi = R.id.cameraUi;
        this.cameraLayout = findViewById(cameraUi);
        this.cameraPreviewView = findViewById(R.id.cameraPreviewHolder);
        // When the overlay's bottom edge moves, the frame is redrawn to fit the new height.
        this.overlayLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            ScanUiFragment ui = this.overlayFragment;
            if (ui != null && bottom != oldBottom) {
                ui.showOverlay(this.frameMode, UiConfigHelper.getForegroundColor());
            }
        });
        // The local id from the intent opens the camera, while the field holds the source camera
        // id for comparisons; both feed the frame mode.
        int cameraId = CaptureSettingsHelper.getCameraIdFromIntent(this, this.scenarioParams);
        this.cameraId = CaptureSettingsHelper.getCameraSourceType();
        this.frameMode = CaptureSettingsHelper.resolveDetectionMode(this.scenarioParams, ReaderHolder.getInstance().getSettings().isManualCropEnabled(), cameraId, this.cameraId);
        this.captureMode = CaptureSettingsHelper.getCameraIndexForRequest(this.scenarioParams);
        // Sensor types 5, 1 and 10 are Android's light, accelerometer and linear-acceleration
        // sensors; the last is requested only with motion detection enabled.
        SensorManager sensorManager = (SensorManager) getSystemService("sensor");
        this.sensorManager = sensorManager;
        if (sensorManager != null) {
            this.lightSensor = sensorManager.getDefaultSensor(5);
            this.accelerometer = this.sensorManager.getDefaultSensor(1);
            if (CaptureSettingsHelper.isMotionDetectionEnabled()) {
                this.linearAccelSensor = this.sensorManager.getDefaultSensor(10);
            }
        }
        this.orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                CaptureActivity3.this.onDeviceOrientation(orientation);
            }
        };
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager still holds the earlier camera fragment under its
        // tag, so a new one is created and added only when none is found.
        this.cameraFragment = (CameraParams) fragmentManager.findFragmentByTag("cameraFragmentTag");
        if (this.cameraFragment == null) {
            this.cameraFragment = createCameraFragment();
            Bundle args = new Bundle();
            args.putInt("cameraID", cameraId);
            this.cameraFragment.setArguments(args);
            DeviceInfo.cameraId = String.valueOf(cameraId);
            fragmentManager.beginTransaction().add(cameraUi, this.cameraFragment, "cameraFragmentTag").commit();
            applyCameraSettings();
        }
        this.cameraDisplayRotation = DisplayUtils.getCameraRotation(this,
                CaptureSettingsHelper.getPreviewSize(
                        CaptureSettingsHelper.getResolvedPresetA(this.scenarioParams),
                        CaptureSettingsHelper.getResolvedPresetB(this.scenarioParams)
                )
        );
        this.cameraFragment.setCameraConfig(
                CaptureSettingsHelper.getResolvedPresetA(this.scenarioParams),
                CaptureSettingsHelper.getResolvedPresetB(this.scenarioParams)
        );
        this.cameraFragment.setFacing(CaptureSettingsHelper.getFacing(cameraId));
        this.cameraFragment.setFocusMode(3);
        this.gestureDetector = new GestureDetector(this, this.tapListener);
        this.scaleDetector = new ScaleGestureDetector(this, this.scaleListener);
        long end = System.currentTimeMillis();
        DeviceInfo.init(getApplicationContext());
        registerCaptureCallback(this.captureCallback);
        ReaderHolder.getInstance().logger.log("API version: 7.5.10412");
        ReaderHolder.getInstance().logger.log("OnCreate finished, ms: " + (end - start));
    }

    /**
     * Releases the overlay if still active, BLE and flash resources, the face detector, pending
     * main-thread callbacks, detectors and the capture scheduler. activityDestroyed makes any
     * later onCompleted call return at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.isActive) {
            Fragment hint = this.overlayFragment;
            if (hint != null) {
                hint.onDestroy();
            }
        }
        this.isActive = false;
        this.activityDestroyed = true;
        releaseResources();
        if (this.imageProcessor != null) {
            this.imageProcessor.release();
            this.imageProcessor = null;
        }
        this.mainHandler.removeCallbacksAndMessages(null);
        this.gestureDetector = null;
        this.scaleDetector = null;
        this.orientationListener = null;
        if (this.captureExecutor != null) {
            this.captureExecutor.shutdown();
            this.captureExecutor = null;
        }
    }

    /**
     * Stops sensors and marks the frame slot not ready so no frame is sent while paused; the torch
     * is turned off and the face detector reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterSensors();
        setFrameReady(false);
        if (this.overlayFragment != null) {
            this.overlayFragment.setLoadingVisible(false);
        }
        if (this.cameraFragment != null) {
            this.cameraFragment.setTorch(false);
        }
        if (this.imageProcessor != null) {
            this.imageProcessor.reset();
        }
    }

    /**
     * Applies the background colour, then either registers the accelerometer for a single
     * orientation reading or builds the overlay directly. frameReady is restored unless the help
     * dialog is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.cameraPreviewView.setBackgroundColor(UiConfigHelper.getBackgroundColor(this));
        if (updateOrientationFromSensor()) {
            // Rate 2 is SENSOR_DELAY_UI; onSensorChanged unregisters the accelerometer after its
            // first reading.
            this.sensorManager.registerListener(this, this.accelerometer, 2);
        } else {
            showOverlay();
        }
        Fragment helpDialog = this.helpDialog;
        if (helpDialog != null && helpDialog.isVisible()) {
            return;
        }
        setFrameReady(true);
    }

    /**
     * Handles the accelerometer (type 1) and linear acceleration (type 10); other types are
     * ignored. A linear-acceleration sample within 30 ms of the previous accepted one clears
     * deviceMoving.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        int angle = 0;
        if (type != 1) {
            if (type != 10) {
                return;
            }
            float deltaX = event.values[0];
            float deltaY = event.values[1];
            float deltaZ = event.values[2];
            long currentTime = System.currentTimeMillis();
            long previousTime = this.lastSensorTime;
            if (currentTime - previousTime > 30L) {
                this.lastSensorTime = currentTime;
                // Speed is the change in the summed components per millisecond times 10000: a
                // change of 1.0 over 50 ms gives 200, above 150, so the device counts as moving
                // and the keep-still hint shows for one second.
                float moveSpeed = Math.abs(deltaX + deltaY + deltaZ - this.lastAccelX - this.lastAccelY - this.lastAccelZ) / (currentTime - previousTime) * 10000.0f;
                if (moveSpeed > 150.0f) {
                    synchronized (stateLock) {
                        this.deviceMoving = true;
                    }
                    showDelayedHint(false, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strKeepDeviceStill), 1000);
                } else {
                    synchronized (stateLock) {
                        this.deviceMoving = false;
                    }
                }
                this.lastAccelX = deltaX;
                this.lastAccelY = deltaY;
                this.lastAccelZ = deltaZ;
                return;
            }
            synchronized (stateLock) {
                this.deviceMoving = false;
                return;
            }
        }
        // Accelerometer x beyond ±5 with y within ±5 sets angle ±90; only when neither matches is
        // onDeviceOrientation fed 0 degrees. The accelerometer is unregistered either way, so each
        // registration yields one reading.
        float xEuler = event.values[0];
        float yEuler = event.values[1];
        if (xEuler < -5.0f && yEuler < 5.0f && yEuler > -5.0f) {
            angle = 90;
        } else if (xEuler > 5.0f && yEuler < 5.0f && yEuler > -5.0f) {
            angle = -90;
        }
        if (angle == 0) {
            onDeviceOrientation(angle);
        }
        this.sensorManager.unregisterListener(this, this.accelerometer);
    }

    /**
     * While flipping is blocked frames are skipped; when it ends, the current orientation's angle
     * is fed back through onDeviceOrientation to re-evaluate the screen.
     */
    @Override
    public void onFlippingChanged(boolean block) {
        this.animationPaused = block;
        if (!block) {
            onDeviceOrientation(RotationUtils.toDegrees(this.orientation));
        }
    }

    /**
     * Frees the frame slot and sets status 1, so the next frame is sent to the core.
     */
    public final void markFrameCompleted() {
        setFrameReady(true);
        this.frameState.status = 1;
    }

    /**
     * Stores ISO and exposure before a torch pass for applyCameraState.
     */
    public final void saveCameraState() {
        this.savedIso = this.cameraFragment.getIso();
        this.savedExposure = this.cameraFragment.getExposureTime();
        ReaderHolder.getInstance().logger.log("saveCameraState iso = " + this.savedIso + " exposureTime = " + this.savedExposure);
    }

    /**
     * Entry for each preview frame. Frames are recorded once an orientation is active, filtered by
     * shouldSkipFrame and copied into lastFrame. With BLE required it waits while the device is
     * searched for or connecting and may start a UV flash. Then, with preview and fragment ready,
     * it collects the UV/white set, sends a single frame at status 1, or collects left and right
     * IR frames at status 103.
     */
    @Override
    public void onFrame(byte[] data) {
        if (this.activeOrientation != -1) {
            recordFrame(data);
        }
        if (shouldSkipFrame()) {
            ReaderHolder.getInstance().logger.log("Skip frame");
            return;
        }
        if (this.cameraFragment.isExposureStable()) {
            ReaderHolder.getInstance().logger.log("exposure stable");
        }
        this.frameState.lastFrame = createFrameData(data, 0, 0, 0);
        ReaderHolder.getInstance().logger.log("onFrame: last frame saved to memory");
        PageState pageState = this.frameState;
        // canSkipImage is true when a manual UV capture is armed and no frame recognition is
        // running, or when the core asked for flashing with status 102.
        boolean canSkipImage = pageState.uvRequested && pageState.frameReady || pageState.status == 102;
        if (isBleRequired()) {
            boolean flashNeeded;
            if (CameraUtils.isChameleon()) {
                flashNeeded = canSkipImage;
            } else {
                if (this.bleWrapper == null) {
                    return;
                }
                if (isBleSearching()) {
                    ReaderHolder.getInstance().logger.log("Searching BLE device, pausing");
                    return;
                }
                if (this.bleWrapper.getConnectionState() == 1 || this.bleWrapper.getConnectionState() == 0) {
                    ReaderHolder.getInstance().logger.log("BLE device is connecting, pausing");
                    return;
                }
                // Other devices must be in BLE connection state 2 before a flash is requested.
                flashNeeded = canSkipImage && this.bleWrapper.getConnectionState() == 2;
            }
            // A flash starts only while a UV slot is still empty; once it starts, this frame is
            // not processed further.
            if (flashNeeded && (this.frameState.uvFrame == null || this.frameState.secondUvFrame == null) && startFlashing()) {
                return;
            }
        }
        if (this.cameraFragment.isPreviewStarted() && this.cameraFragment.isFrameReady()) {
            if (canSkipImage) {
                // Once the set is complete, the processing frame becomes the white frame. When
                // neither IR support nor isChameleon applies, the four frames go straight to the
                // core; otherwise status becomes 103, the left IR light (or full IR for Test3) is
                // requested where a BLE wrapper drives it, and the camera fragment is rebuilt on
                // cameraId.
                if (this.frameState.frameReady && handleCoupleImages(data)) {
                    PageState pageState2 = this.frameState;
                    pageState2.whiteFrame = pageState2.processingFrame;
                    if (!CameraUtils.isIrSupported() && !CameraUtils.isChameleon()) {
                        this.overlayFragment.setLoadingVisible(true);
                        recognizeSerialFrames(this.frameState.processingFrame, this.frameState.uvFrame, this.frameState.secondUvFrame, this.frameState.secondWhiteFrame);
                    } else {
                        this.frameState.status = 103;
                        if (ReaderHolder.getInstance().getSettings().scenario.equals("Test3")) {
                            this.frameState.whiteFrame = this.frameState.lastFrame;
                            if (!CameraUtils.isChameleon()) {
                                this.bleWrapper.requestFlashingFullIR();
                            }
                        } else if (!CameraUtils.isChameleon()) {
                            this.bleWrapper.requestFlashingLeftIR();
                        }
                        this.frameState.uvRequested = false;
                        this.frameState.manualCapture = false;
                        setupCameraFragment();
                    }
                    this.frameState.motionCheckEnabled = true;
                    return;
                }
            } else if (this.frameState.status == 1) {
                // The Test and Test2 scenarios on the source camera only time the run: status goes
                // to 0 and a result section holding the time since startMillis is added before
                // finishing with status 0.
                if (CaptureSettingsHelper.isSameCameraId(this.cameraFragment.getCameraId(), this.cameraId) && (ReaderHolder.getInstance().getSettings().scenario.equals("Test") || ReaderHolder.getInstance().getSettings().scenario.equals("Test2"))) {
                    this.frameState.status = 0;
                    if (ReaderHolder.getInstance().latestResults == null) {
                        ReaderHolder.getInstance().latestResults = new DocumentReaderResults();
                    }
                    long end = System.currentTimeMillis();
                    ReaderHolder.getInstance().latestResults.authenticityCheck = new ProcessedAuthenticity();
                    ResultSection section = new ResultSection();
                    section.type = 25;
                    ResultText testText = new ResultText();
                    testText.type = 3;
                    testText.value = "Time: " + (end - this.startMillis) + " ms";
                    section.items.add(testText);
                    if (ReaderHolder.getInstance().latestResults.authenticityCheck == null) {
                        ReaderHolder.getInstance().latestResults.authenticityCheck = new ProcessedAuthenticity();
                    }
                    ReaderHolder.getInstance().latestResults.authenticityCheck.sections.add(section);
                    finishCapture(0, null);
                    return;
                }
                // Only one frame is in flight; while the core is busy the newest frame waits in
                // lastFrame until onCompleted sends it.
                if (this.frameState.frameReady) {
                    ReaderHolder.getInstance().logger.log("onFrame: starting frame processing from camera");
                    recognizeFrame(this.frameState.lastFrame);
                    return;
                }
            } else if (CaptureSettingsHelper.isSameCameraId(this.cameraFragment.getCameraId(), this.cameraId) && this.frameState.status == 103) {
                if (ReaderHolder.getInstance().getSettings().scenario.equals("Test3")) {
                    this.frameState.status = 0;
                    long end2 = System.currentTimeMillis();
                    ReaderHolder.getInstance().latestResults.authenticityCheck = new ProcessedAuthenticity();
                    ResultSection section2 = new ResultSection();
                    section2.type = 25;
                    ResultText testText2 = new ResultText();
                    testText2.type = 3;
                    testText2.value = "Time: " + (end2 - this.startMillis) + " ms";
                    section2.items.add(testText2);
                    ReaderHolder.getInstance().latestResults.authenticityCheck.sections.add(section2);
                    this.bleWrapper.requestTurnOffAll();
                    this.cameraFragment.stopPreview();
                    finishCapture(0, null);
                    return;
                }
                if (this.frameState.leftIrFrame == null) {
                    long end3 = System.currentTimeMillis();
                    ReaderHolder.getInstance().logger.log("first IR frame, ms: " + (end3 - this.cameraSwitchMillis));
                    this.cameraFragment.lockSettings(false, true);
                    this.frameState.leftIrFrame = this.frameState.lastFrame;
                    this.frameState.leftIrFrame.getMetadata().light = 8;
                    if (!CameraUtils.isChameleon()) {
                        this.bleWrapper.requestFlashingRightIR();
                    }
                    // Frame handling pauses for 100 ms after the right IR light is requested.
                    this.frameState.paused = true;
                    this.mainHandler.postDelayed(() -> this.frameState.paused = false, 100L);
                    return;
                }
                if (this.frameState.rightIrFrame == null) {
                    // fullAuthTime is later written into the results' elapsedTime by onCompleted
                    // for status 103.
                    this.fullAuthTime = System.currentTimeMillis() - this.startMillis;
                    String timeText = "Time: " + this.fullAuthTime + " ms";
                    ReaderHolder.getInstance().logger.log("FullAuth time: " + timeText);
                    this.frameState.rightIrFrame = this.frameState.lastFrame;
                    this.frameState.rightIrFrame.getMetadata().light = 16;
                    this.frameState.paused = true;
                    this.overlayFragment.setLoadingVisible(true);
                    CameraParams cameraParams = this.cameraFragment;
                    if (cameraParams != null) {
                        cameraParams.lockSettings(false, false);
                        this.cameraLocked = false;
                        if (CameraUtils.isChameleon()) {
                            FlashController.stopFlashing();
                        } else {
                            this.bleWrapper.requestTurnOffAll();
                        }
                        this.cameraFragment.stopPreview();
                    }
                    stopVideoSession();
                    recognizeSerialFrames(this.frameState.whiteFrame, this.frameState.uvFrame, this.frameState.secondUvFrame, this.frameState.secondWhiteFrame, this.frameState.leftIrFrame, this.frameState.rightIrFrame);
                }
            }
        }
    }

    public final void finishRecognitionList(List list) {
        // The UI switches to the processing state on the main thread, and the latest result is
        // dispatched with action 7.
        this.mainHandler.post(() -> {
            this.resetLightState();
            this.overlayFragment.setPageIndicatorVisible(false);
            this.overlayFragment.setLoadingVisible(true);
            this.overlayFragment.setProcessingOverlay(true);
            ReaderHolder.getInstance().dispatchLatestResult(7, null);
        });
        this.finishing = true;
        CaptureSettingsHelper.getSettings();
        throw null;
    }

    /**
     * Needs the camera fragment; copies focus-pause into frameState and BLE mode into the
     * fragment.
     */
    public void applyCameraSettings() {
        if (this.cameraFragment == null) {
            return;
        }
        this.frameState.focusPause = CaptureSettingsHelper.isFocusPauseEnabled();
        this.cameraFragment.setBleMode(CaptureSettingsHelper.isBleDeviceEnabled());
    }

    /**
     * Dispatches overlay buttons by view id. The exit button publishes the results gathered so
     * far, marks processing cancelled and finishes with status 3.
     */
    @Override
    public void onButtonClick(int action) {
        if (action == R.id.skipPageBtn) {
            skipPage();
            return;
        }
        if (action == R.id.swapCameraBtn) {
            swapCamera();
            return;
        }
        if (action == R.id.captureBtn) {
            onCaptureClick();
            return;
        }
        if (action == R.id.exitBtn) {
            ReaderHolder.getInstance().logger.log("Click on close button");
            this.finishing = false;
            this.exitCode = 1;
            stopVideoSession();
            ReaderHolder.getInstance().latestResults = this.documentResult;
            this.processingCanceled = true;
            finishCapture(3, null);
            return;
        }
        if (action == R.id.lightBtn) {
            toggleTorch();
            return;
        }
        if (action == R.id.changeFrameBtn) {
            changeFrameMode();
        }
    }

    /**
     * Creates a recorder only when video sessions are enabled, an orientation is active, mode is 0
     * and none exists. When recording ends in a state other than 2 and the file exists, the video
     * is either passed to ReaderHolder.processData with device metadata, after which the capture
     * finishes if the stored finishAction is 0 or 6, or the file is released.
     */
    @Override
    public void startVideoSession() {
        if (CaptureSettingsHelper.isVideoSessionEnabled() && this.activeOrientation != -1 && this.captureMode == 0 && this.videoRecorder == null) {
            this.videoRecorder = new VideoRecorder(this, false, ReaderHolder.getInstance().videoPath);
            super.startVideoSession();
            this.videoRecorder.setOnFinishListener((state, videoPath) -> {
                ReaderHolder.getInstance().logger.log("Video finish with state = " + state);
                if (state != 2) {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        if (this.isAnalysisAvailable()) {
                            Executors.newSingleThreadExecutor().execute(() -> {
                                byte[] videoBytes = FileUtils.readBytes(file);
                                JSONObject metadata = DeviceInfo.getVideoMetadata(file);
                                ReaderHolder.getInstance().processData(videoBytes, metadata, "processingVideo", (index, error) -> {
                                    this.releaseVideoFile(file);
                                    int finishAction = this.frameState.finishAction;
                                    if (finishAction != 0 && finishAction != 6) {
                                        return;
                                    }
                                    this.finishCapture(finishAction, error);
                                });
                            });
                            return;
                        }
                        this.releaseVideoFile(file);
                    }
                }
            });
            this.sessionActive = true;
        }
    }

    /**
     * Missing permission or camera extras default to true and do not block. Without permission it
     * finishes with code 29, without a camera with code 30; outside photo mode an invalid scenario
     * is reported to ReaderHolder. Returns true only when every check passes.
     */
    @Override
    public boolean checkPreconditions() {
        if (!super.checkPreconditions()) {
            return false;
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                ReaderHolder.getInstance().logger.log("Don't have permissions to use camera");
                finishCapture(4, new CheckResult(29, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strApplicationDoNotHavePermission)));
                return false;
            }
            if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                ReaderHolder.getInstance().logger.log("Camera is not available");
                finishCapture(4, new CheckResult(30, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strCameraUnavailable)));
                return false;
            }
        }
        if (!CaptureSettingsHelper.isPhotoMode() && !ScenarioValidator.isValid(ReaderHolder.getInstance().recognitionCallback)) {
            ReaderHolder.getInstance().logger.log("Scenario is invalid");
            ReaderHolder.getInstance().onInvalidScenario();
            return false;
        }
        return true;
    }

    /**
     * Debug text of the current ISO, exposure and, when both are known, the processing frame's
     * brightness; shown only when debug is enabled.
     */
    public final void updateHintText() {
        Integer iso = this.cameraFragment.getIso();
        Float expTime = this.cameraFragment.getExposureTime();
        StringBuilder text = new StringBuilder();
        if (iso != null) {
            text.append("iso: ");
            text.append(iso);
        }
        if (expTime != null) {
            text.append(" exp time: ");
            // Exposure is scaled by 1e9 before formatting, as in applyCameraState.
            text.append(CameraUtils.formatExposure((long) (expTime * 1.0E9f)));
        }
        FrameData frame = this.frameState.processingFrame;
        if (frame != null && frame.getMetadata() != null && this.frameState.processingFrame.getMetadata().brightnessValue != null && ReaderHolder.getInstance().getSettings().imageQa.brightnessThreshold != null) {
            text.append("\n");
            text.append(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strIqBrightness));
            text.append(": ");
            text.append(this.frameState.processingFrame.getMetadata().brightnessValue);
        }
        showTemporaryMessage(text.toString());
    }

    /**
     * Applies caller customization to the overlay and does nothing before it exists. A custom top
     * or bottom hint is written and then locked by its shown flag so automatic hints do not
     * replace it; without one the flag is cleared.
     */
    @Override
    public void applyUiCustomization() {
        ScanUiFragment fragment = this.overlayFragment;
        if (fragment == null) {
            return;
        }
        String hint = UiConfigHelper.getTopHint();
        if (hint != null) {
            // If the hint was not locked yet, a pending top-hint reset is cancelled so it cannot
            // overwrite the custom text.
            if (!this.topHintShown) {
                this.mainHandler.removeCallbacks(this.showPromptRunnable);
            }
            // The flag is cleared just before showHint because showDelayedHint refuses top hints
            // while it is set.
            this.topHintShown = false;
            showHint(true, hint);
            this.topHintShown = true;
        } else {
            this.topHintShown = false;
        }
        String bottomHint = UiConfigHelper.getBottomHint();
        if (bottomHint != null) {
            if (!this.bottomHintShown) {
                this.mainHandler.removeCallbacks(this.hideBottomHintRunnable);
            }
            this.bottomHintShown = false;
            showHint(false, bottomHint);
            this.bottomHintShown = true;
        } else {
            this.bottomHintShown = false;
        }
        if (UiConfigHelper.isTopHintVisible()) {
            this.hintVisibility = 0;
        } else {
            this.hintVisibility = 4;
        }
        fragment.setStatusVisibility(true, this.hintVisibility);
        if (!UiConfigHelper.isBottomHintVisible()) {
            this.mainHandler.removeCallbacks(this.hideBottomHintRunnable);
            this.bottomVisibility = 4;
        } else {
            this.bottomVisibility = 0;
        }
        fragment.setGuidesEnabled(CaptureSettingsHelper.isGuideOverlayEnabled());
        fragment.setStatusVisibility(false, this.bottomVisibility);
        fragment.setStatusTextColor(true, UiConfigHelper.getTintColor());
        fragment.setStatusTextSize(true, UiConfigHelper.getTextSizeSetting());
        fragment.setStatusTypeface(true, UiConfigHelper.getTypeface());
        fragment.setStatusBackgroundColor(true, UiConfigHelper.getHintColor(this));
        fragment.setStatusTextColor(false, UiConfigHelper.getTintColor());
        fragment.setStatusTextSize(false, UiConfigHelper.getTextSizeSetting());
        fragment.setStatusTypeface(false, UiConfigHelper.getTypeface());
        fragment.setStatusBackgroundColor(false, UiConfigHelper.getHintColor(this));
        fragment.setExitImage(UiConfigHelper.getCloseDrawable(this));
        fragment.setCaptureImage(UiConfigHelper.getCameraActivityDrawable(this));
        fragment.setSwapCameraImage(UiConfigHelper.getCameraSwapDrawable(this));
        fragment.setHeightPercent(UiConfigHelper.getTextPositionMultiplier());
        fragment.setBottomHintPosition(UiConfigHelper.getBottomHintPosition());
        fragment.setBorder(UiConfigHelper.getBorderDrawable(this), UiConfigHelper.getFrameThicknessPx(this), UiConfigHelper.getStrokeColor(false));
        fragment.setCornerRadius(UiConfigHelper.getCornerRadius());
        fragment.setCornerLength(UiConfigHelper.getCornerLength());
        // The cutout offset is used only when UiConfigHelper hides the overlay for this scenario
        // and camera; otherwise it is 0.
        boolean holePunchMode = UiConfigHelper.shouldHideOverlay(this.scenarioParams, this.cameraFragment.getCameraId(), this.cameraId);
        fragment.setCutoutOffset(holePunchMode ? UiConfigHelper.getCutoutOffset() : 0.0f);
        fragment.setAspectRatio(UiConfigHelper.getAspectRatio());
        fragment.setStrokeWidth(UiConfigHelper.getStrokeWidthPx(this));
        fragment.setStrokeCap(UiConfigHelper.getStrokeCap());
        fragment.setFrameVerticalOffset(UiConfigHelper.getFrameVerticalOffset());
        fragment.setFrameHorizontalOffset(UiConfigHelper.getFrameHorizontalOffset());
        fragment.setToolbarBackground(UiConfigHelper.getBackgroundTint());
        fragment.setToolbarHeight(UiConfigHelper.getToolbarHeight());
        fragment.setFlipIcon(UiConfigHelper.getFlipIcon(this));
        fragment.setHelpIcon(UiConfigHelper.getIconDrawable(this));
        fragment.setSkipIcon(UiConfigHelper.getSkipIcon(this));
        if (this.cameraFragment.isTorchOn()) {
            fragment.setLightImage(UiConfigHelper.getFlashOnDrawable(this));
        } else {
            fragment.setLightImage(UiConfigHelper.getFlashOffDrawable(this));
        }
        fragment.setChangeFrameImage(getFrameDrawable(this.frameMode));
        fragment.setChangeFrameIcon(UiConfigHelper.getChangeFrameIcon(this));
        fragment.setButtonSize((int) UiConfigHelper.getButtonSize(this));
    }

    public final void showHint(boolean top, String hint) {
        showDelayedHint(top, hint, 0);
    }

    /**
     * Core answer for a frame or frame set, ignored after destroy or cancel; the action becomes
     * the new status. Status 0 or 6 ends the page, 4 finishes with the error, and 1, 5 or 102
     * continue live recognition, with 102 starting a flash and 5 a torch pass. Position hints and
     * the next frame follow.
     */
    @Override
    public void onCompleted(int action, DocumentReaderResults results, CheckResult error) {
        ReaderHolder.getInstance().logger.log("onFrameProcessingCompleted: action, " + action + ", error: " + error + ", isActivityDestroyed: " + this.activityDestroyed);
        if (this.activityDestroyed || this.processingCanceled) {
            return;
        }
        PageState pageState = this.frameState;
        pageState.status = action;
        if (pageState.serialProcessing) {
            pageState.serialProcessing = false;
            applyTorch(CaptureSettingsHelper.isButtonsVisible());
        }
        boolean showProcessed = false;
        updateHintText();
        if (results != null && CaptureSettingsHelper.isVideoSessionEnabled() && ReaderHolder.getInstance().sessionId != null) {
            results.sessionId = ReaderHolder.getInstance().sessionId.toString();
        }
        int status = this.frameState.status;
        // In locate-first mode a finished locate restores the saved scenario, sets status 1 and
        // takes a still picture, which recognizeBitmap recognizes with that scenario.
        if (status == 0 || status == 6) {
            this.mainHandler.removeCallbacks(this.nextPageRunnable);
            if (CaptureSettingsHelper.isLocateFirst()) {
                if (CaptureSettingsHelper.isLocateFirst()) {
                    String scenario = this.savedScenario;
                    if (scenario != null && !scenario.isEmpty()) {
                        ReaderHolder.getInstance().getSettings().scenario = this.savedScenario;
                        this.frameState.status = 1;
                    }
                    resetLightState();
                    this.frameState.manualCapture = true;
                    this.cameraFragment.takePicture(() -> this.showProcessingMessage(),
                            bitmap -> this.recognizeBitmap(bitmap, ReaderHolder.getInstance().getSettings().scenario));
                }
            } else {
                onRecognitionFinished(results, this.frameState.status);
            }
            return;
        }
        if (status == 4) {
            stopVideoSession();
            finishCapture(4, error);
            return;
        }
        if (status == 103 && results != null) {
            results.elapsedTime = (int) this.fullAuthTime;
        }
        if (status == 1 || status == 5 || status == 102) {
            // During manual capture the core's interim answer is not analysed; the frame slot is
            // freed for the next frame.
            if (this.frameState.manualCapture) {
                ReaderHolder.getInstance().logger.log("Skip analyzing core results");
                markFrameCompleted();
                return;
            }
            if (results != null && this.cameraFragment != null) {
                this.cameraFragment.setFrameStreaming(results.frameStreaming);
            }
            // The core asked for flashing: controls are disabled, frameState reset and the UV
            // sequence started, after which onFrame takes over.
            if (action == 102) {
                this.overlayFragment.setCaptureEnabled(false);
                this.overlayFragment.setSwapCameraEnabled(false);
                this.frameState.reset();
                this.frameState.focusPause = CaptureSettingsHelper.isFocusPauseEnabled();
                startFlashing();
            } else if (this.cameraFragment != null && this.cameraFragment.hasFlash()) {
                int currentStatus = this.frameState.status;
                if (currentStatus != 1) {
                    // Status 5 starts a torch pass: orientation and controls are disabled, the
                    // result dispatched, motion checks off and focus-pause on. If the torch is not
                    // yet on in white-light mode, focus restarts, camera settings are saved, the
                    // torch turns on and the hologram tilt animation and hint appear, and the
                    // method returns. Otherwise status drops to 1 and the preview image is shown.
                    if (currentStatus == 5) {
                        disableOrientation();
                        this.overlayFragment.setCaptureEnabled(false);
                        this.overlayFragment.setSwapCameraEnabled(false);
                        ReaderHolder.getInstance().dispatchLatestResult(action, error);
                        this.overlayFragment.setChangeFrameEnabled(false);
                        this.frameState.motionCheckEnabled = false;
                        this.frameState.focusPause = true;
                        if (!this.frameState.whiteLightMode || !this.cameraFragment.isTorchOn()) {
                            this.frameState.whiteLightMode = true;
                            this.cameraFragment.restartFocus();
                            saveCameraState();
                            setWhiteLight(true);
                            if (results != null) {
                                int tiltAngle = results.tiltAngle;
                                int tiltType = results.hologramTiltType;
                                this.overlayFragment.showHologram(tiltAngle, UiConfigHelper.getDrawableForType(this, tiltType), UiConfigHelper.getScaleFactor(), UiConfigHelper.getAltScaleType(), UiConfigHelper.getAltMatrix());
                            }
                            showHint(false, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strTiltDocument));
                            return;
                        }
                        this.frameState.status = 1;
                        if (results != null) {
                            this.overlayFragment.showPreviewImage(results.previewImage);
                        }
                    }
                } else if (this.frameState.whiteLightMode && this.cameraFragment.isTorchOn()) {
                    resumeAfterFlash();
                    return;
                }
            } else {
                // Without a camera or torch, live recognition continues at status 1.
                this.frameState.focusPause = CaptureSettingsHelper.isFocusPauseEnabled();
                this.frameState.status = 1;
            }
        }
        if (results != null) {
            boolean hintShown;
            // Hints for the current page: an area below 50 asks to tilt during a torch pass or
            // says the document is too small; an angle above 5 with the torch off asks to hold it
            // straight. For example area 70, angle 8, torch off gives the hold-straight hint.
            if (results.documentPositions.size() > this.pageIndex) {
                PositionInfo posInfo = results.documentPositions.get(this.pageIndex);
                showHint(true, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strProcessingDocument));
                StringBuilder tiltText = new StringBuilder();
                tiltText.append(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPerspectiveAngle));
                tiltText.append(": ");
                tiltText.append(posInfo.angle);
                if (this.frameState.processingFrame.getMetadata().brightnessValue != null && ReaderHolder.getInstance().getSettings().imageQa.brightnessThreshold != null) {
                    tiltText.append("\n");
                    tiltText.append(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strIqBrightness));
                    tiltText.append(": ");
                    tiltText.append(this.frameState.processingFrame.getMetadata().brightnessValue);
                }
                showTemporaryMessage(tiltText.toString());
                ReaderHolder.getInstance().logger.log("Document tilt angle:" + posInfo.angle);
                ReaderHolder.getInstance().logger.log("Document occupied area:" + posInfo.area);
                ReaderHolder.getInstance().logger.log("Brightness:" + this.frameState.processingFrame.getMetadata().brightnessValue);
                if (posInfo.area < 50) {
                    showHint(false, ReaderHolder.getInstance().getLocalizedString(this, null,
                            this.frameState.whiteLightMode ? R.string.strTiltDocument : R.string.strDocumentTooSmall));
                    hintShown = true;
                } else if (posInfo.angle <= 5 || this.cameraFragment.isTorchOn()) {
                    hintShown = false;
                } else {
                    showHint(false, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strHoldDocumentStraight));
                    hintShown = true;
                }
                showProcessed = true;
            } else {
                hintShown = false;
                showProcessed = false;
            }
            // When no position hint was shown and no torch pass runs, a quality result of 0 for
            // this page shows the glare hint.
            if (!hintShown && !this.frameState.whiteLightMode && results.getQualityResult(0, -1, this.pageIndex) == 0) {
                showHint(false, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strGlaresOnDocument));
            }
        }
        // After a position was found the frame is drawn in the highlight colour, reset one second
        // later once frameReady holds, and the help button is scheduled again.
        if (showProcessed) {
            this.overlayFragment.showOverlay(this.frameMode, UiConfigHelper.getHighlightColor());
            this.mainHandler.removeCallbacks(this.nextPageRunnable);
            this.mainHandler.postDelayed(this.nextPageRunnable, 1000L);
            scheduleOverlayHint(CaptureSettingsHelper.getTimeoutSeconds(this.scenarioParams.helpTimeout));
        }
        ReaderHolder.getInstance().logger.log("onCompleted: finished with status " + action);
        // Action 1: an armed manual UV capture switches status to 5 and clears the stored frames
        // so onFrame starts collecting; otherwise the result is dispatched and the frame that
        // arrived during recognition, if any, is sent next.
        if (action == 1) {
            if (this.frameState.uvRequested) {
                ReaderHolder.getInstance().logger.log("onCompleted: changed processing status to PROCESS_WHITE_FLASHLIGHT");
                this.frameState.status = 5;
                this.frameState.frameReady = true;
                this.frameState.lastFrame = null;
                this.frameState.processingFrame = null;
                return;
            }
            if (results != null) {
                ReaderHolder.getInstance().dispatchLatestResult(action, error);
            }
            FrameData recognitionFrame = this.frameState.lastFrame;
            ReaderHolder.getInstance().logger.log("onCompleted: starting to process frame from memory");
            // recognizeFrame with a null frame only sets frameReady, so the next onFrame sends a
            // fresh one.
            recognizeFrame(recognitionFrame);
            this.frameState.lastFrame = null;
            return;
        }
        // Action 5 is not dispatched here; the torch branch above dispatches it when the camera
        // has a torch.
        if (action != 5) {
            ReaderHolder.getInstance().dispatchLatestResult(action, error);
        }
        ReaderHolder.getInstance().logger.log("onCompleted: finished with status " + action);
        this.frameState.frameReady = true;
    }

    @Override
    public void processRequest(RequestResponseData response, boolean isSuccessful, String version) {
    }

    /** The caller changed the screen's customization (the image store's broadcast): it is applied again. */
    @Override
    public void onSdkAction() {
        applyUiCustomization();
    }

    /**
     * Writes a hint to the top or bottom line and, with a positive delay, schedules its removal: a
     * top hint reverts to the looking-for-document text, a bottom hint is hidden. Nothing happens
     * while inactive or while that line is locked by a custom hint; for example a top hint with
     * topHintShown true is ignored, while a bottom hint still goes through unless bottomHintShown
     * is set.
     */
    public final void showDelayedHint(boolean top, String hint, int delay) {
        if (this.isActive && (!this.topHintShown || !top) && (!this.bottomHintShown || top)) {
            if (top) {
                this.overlayFragment.setMainStatus(hint);
            } else {
                this.overlayFragment.setCurrentStatus(hint);
            }
            int finalVisibility = top ? this.hintVisibility : this.bottomVisibility;
            this.overlayFragment.setStatusVisibility(top, finalVisibility);
            if (delay > 0) {
                if (top) {
                    this.mainHandler.removeCallbacks(this.showPromptRunnable);
                    this.mainHandler.postDelayed(this.showPromptRunnable, delay);
                    return;
                }
                this.mainHandler.removeCallbacks(this.hideBottomHintRunnable);
                this.mainHandler.postDelayed(this.hideBottomHintRunnable, delay);
            }
        }
    }

    /**
     * Pinch zoom is handled only when the camera's zoom capabilities allow it; taps always reach
     * the gesture detector. Both detectors are null after onDestroy.
     */
    @Override
    public void onOverlayTouch(MotionEvent ev) {
        if (CaptureSettingsHelper.isZoomEnabled(this.cameraFragment.getZoomCapabilities())) {
            ScaleGestureDetector detector = this.scaleDetector;
            if (detector != null) {
                detector.onTouchEvent(ev);
            }
        }
        GestureDetector detector = this.gestureDetector;
        if (detector != null) {
            detector.onTouchEvent(ev);
        }
    }

    /**
     * Turns off the BLE lights and, on isChameleon devices, stops flashing and disarms the IR LED
     * before the base class releases its resources.
     */
    @Override
    public void releaseResources() {
        BLEWrapper bLEWrapper = this.bleWrapper;
        if (bLEWrapper != null) {
            bLEWrapper.requestTurnOffAll();
        }
        if (CameraUtils.isChameleon()) {
            FlashController.stopFlashing();
            FlashController.disarmIrLed();
        }
        super.releaseResources();
    }

    /**
     * Lets worker threads show a top hint by posting it to the main thread.
     */
    public final void showMessageAsync(String message) {
        this.mainHandler.post(() -> this.showHint(true, message));
    }

    @Override
    public BleConnectionCallback createBleCallback() {
        return this.frameHandler;
    }

    /**
     * Shows the help button after delaySeconds; helpShown then stops further scheduling. Nothing
     * is scheduled when CaptureSettingsHelper.isLivenessCheckEnabled returns false for the help
     * timeout.
     */
    public final void scheduleOverlayHint(long delaySeconds) {
        if (!this.helpShown && CaptureSettingsHelper.isLivenessCheckEnabled(this.scenarioParams.helpTimeout)) {
            this.mainHandler.postDelayed(() -> {
                ScanUiFragment ui = this.overlayFragment;
                if (ui == null) {
                    return;
                }
                ui.setHelpVisible(true);
                this.helpShown = true;
            }, delaySeconds * 1000L);
        }
    }

    /**
     * Called when the camera opens or fails. Failure resets the face detector and finishes with
     * code 30. On success the skip counter restarts, the frame mode is recomputed for the opened
     * camera, sensors are registered and, unless this open follows setupCameraFragment, the
     * recorder is rebuilt; onReady follows when active.
     */
    @Override
    public void onCameraOpened(boolean success) {
        ReaderHolder.getInstance().logger.log("switch camera, ms: " + (System.currentTimeMillis() - this.cameraSwitchMillis));
        PageState pageState = this.frameState;
        pageState.skippedFrames = 0;
        pageState.paused = isAnalysisAvailable() && this.frameState.paused;
        if (!success) {
            if (this.imageProcessor != null) {
                this.imageProcessor.reset();
            }
            finishCapture(4, new CheckResult(30, ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strCameraUnavailable)));
            return;
        }
        int currentCameraId = this.cameraFragment.getCameraId();
        this.frameMode = CaptureSettingsHelper.resolveDetectionMode(this.scenarioParams, ReaderHolder.getInstance().getSettings().isManualCropEnabled(), currentCameraId, this.cameraId);
        // On isChameleon devices the source camera arms the IR LED and frame handling pauses for
        // 300 ms.
        if (CameraUtils.isChameleon() && currentCameraId == this.cameraId) {
            FlashController.armIrLed();
            this.frameState.paused = true;
            this.mainHandler.postDelayed(() -> this.frameState.paused = false, 300L);
        }
        this.cameraReady = true;
        Sensor sensor = this.linearAccelSensor;
        if (sensor != null) {
            SensorManager manager = this.sensorManager;
            if (manager != null) {
                // Rate 2 is SENSOR_DELAY_UI for motion and rate 3 is SENSOR_DELAY_NORMAL for
                // light.
                manager.registerListener(this, sensor, 2);
            }
        }
        Sensor sensor2 = this.lightSensor;
        if (sensor2 != null) {
            SensorManager manager = this.sensorManager;
            if (manager != null) {
                manager.registerListener(this, sensor2, 3);
            }
        }
        if (this.activeOrientation != -1 && !this.restartingCamera) {
            clearVideoRecorder();
            this.sessionActive = CaptureSettingsHelper.isVideoSessionEnabled();
        }
        this.restartingCamera = false;
        if (this.isActive) {
            onReady();
        }
    }

    /**
     * Plays the next-page prompt once per pendingPageFlip: restarts focus, shows the
     * present-next-page hint for three half flip times and pauses frames. With the card flip
     * animation, focus resumes after that time and animationPaused is left for onFlippingChanged
     * to clear; without it, the pause lifts then. Finally status becomes 1, pageIndex advances and
     * frameReady is set so recognition resumes.
     */
    public final void showNextPagePrompt() {
        if (!this.pendingPageFlip) {
            return;
        }
        this.cameraFragment.restartFocus();
        this.pendingPageFlip = false;
        synchronized (stateLock) {
            String prompt = ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPresentNextPage);
            // Delay example: a half flip time of 400 ms gives a 1200 ms hint.
            showDelayedHint(false, prompt, getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
            this.animationPaused = true;
        }
        Runnable releaseCamera;
        if (UiConfigHelper.isPageAnimationShown()) {
            int[] expectedFields = ReaderHolder.getInstance().latestResults != null ? ReaderHolder.getInstance().latestResults.documentTypes : null;
            this.overlayFragment.playCardFlip(UiConfigHelper.getFrontDrawable(this, expectedFields), UiConfigHelper.getFrontScaleType(), UiConfigHelper.getFrontMatrix(),
                    UiConfigHelper.getBackDrawable(this, expectedFields), UiConfigHelper.getBackScaleType(), UiConfigHelper.getBackMatrix(), expectedFields);
            releaseCamera = () -> {
                CameraParams cameraParams = this.cameraFragment;
                if (cameraParams != null) {
                    cameraParams.resumeFocus();
                }
            };
        } else {
            releaseCamera = () -> {
                synchronized (stateLock) {
                    this.animationPaused = false;
                }
            };
        }
        this.mainHandler.postDelayed(releaseCamera, getResources().getInteger(R.integer.reg_card_flip_time_half) * 3L);
        if (CaptureSettingsHelper.isPageAnimationEnabled()) {
            this.overlayShown = true;
            this.overlayFragment.showPageAnimation();
        }
        synchronized (stateLock) {
            this.frameState.status = 1;
            this.pageIndex++;
        }
        this.overlayFragment.showOverlay(this.frameMode, UiConfigHelper.getForegroundColor());
        this.frameState.frameReady = true;
    }
}
