package app.scanui;

import java.util.List;

/**
 * The reader's functionality settings: how the capture screen scans (mode, camera, timeouts,
 * pages) and which of its features are on. Changed through toBuilder() ... applyChanges().
 */
public class DatabaseOptions {
    public boolean cropEnabled;
    public int scanMode;
    public boolean multiPageEnabled = true;
    public boolean allowedForRequest = true;
    public boolean skipPreviewEnabled;
    public boolean guideOverlayEnabled = true;
    public boolean barcodeScanEnabled;
    public boolean passportReadingEnabled = true;
    public boolean autoFocusEnabled = true;
    public List<String> blacklistedModels;
    public boolean infraredCaptureEnabled;
    public boolean uvTorchEnabled;
    public boolean nfcReadingEnabled = true;
    public boolean livenessCheckEnabled;
    public boolean sessionActive;
    public String detectionMode;
    public int cameraSource;
    public Integer defaultCameraId;
    public int decodeLevel;
    public Integer presetAOverride;
    public Integer presetBOverride;
    public long captureDelay;
    public long timeoutValue;
    public float documentScale = 1.0f;
    public boolean autoCaptureEnabled = true;
    public boolean sharpnessCheckEnabled;
    public boolean dbAutoUpdate;
    public boolean singlePage;
    public boolean showCloseButton = true;
    public boolean showSkipNextPageButton = true;
    public int pageCount;
    /**
     * The capture screen's functionality: still photos instead of live frames (and how they are
     * processed: 0 collected for one batch, 1 each on its own), debug texts, the session video,
     * the motion check, a first pass with the "Locate" scenario, and its controls.
     */
    public boolean photoMode;
    public int photoProcessing = 1;
    public boolean debugEnabled;
    public boolean videoSessionEnabled;
    public boolean motionDetectionEnabled = true;
    public boolean locateFirst;
    public boolean showButtons = true;
    public boolean showChangeFrameButton = true;
    public boolean showTorchButton = true;
    public boolean pageAnimationEnabled = true;
    public boolean zoomEnabled = true;

    public boolean isCropEnabled() { return cropEnabled; }
    public int getScanMode() { return scanMode; }
    public boolean isMultiPageEnabled() { return multiPageEnabled; }
    public boolean isAllowedForRequest() { return allowedForRequest; }
    public boolean isSkipPreviewEnabled() { return skipPreviewEnabled; }
    public boolean isGuideOverlayEnabled() { return guideOverlayEnabled; }
    public boolean isBarcodeScanEnabled() { return barcodeScanEnabled; }
    public boolean isPassportReadingEnabled() { return passportReadingEnabled; }
    public boolean isAutoFocusEnabled() { return autoFocusEnabled; }
    public List<String> getBlacklistedModels() { return blacklistedModels; }
    public boolean isInfraredCaptureEnabled() { return infraredCaptureEnabled; }
    public boolean isNfcReadingEnabled() { return nfcReadingEnabled; }
    public boolean isLivenessCheckEnabled() { return livenessCheckEnabled; }
    public boolean isSessionActive() { return sessionActive; }
    public String getDetectionMode() { return detectionMode; }
    public int getCameraSource() { return cameraSource; }
    public Integer getDefaultCameraId() { return defaultCameraId; }
    public int getDecodeLevel() { return decodeLevel; }
    public Integer getPresetAOverride() { return presetAOverride; }
    public Integer getPresetBOverride() { return presetBOverride; }
    public long getCaptureDelay() { return captureDelay; }
    public long getTimeoutValue() { return timeoutValue; }
    public float getDocumentScale() { return documentScale; }
    public boolean isAutoCaptureEnabled() { return autoCaptureEnabled; }
    public boolean isSharpnessCheckEnabled() { return sharpnessCheckEnabled; }
    public boolean isDbAutoUpdate() { return dbAutoUpdate; }
    public boolean isSinglePage() { return singlePage; }

    /** The store can serve the chip screen once the chip reading is on. */
    public boolean isAvailable() { return nfcReadingEnabled; }

    /** True while nothing asks for more than one page. */
    public boolean isEmpty() { return pageCount <= 1 && !multiPageEnabled; }

    public Builder toBuilder() { return new Builder(this); }

    /** Collects changes and writes them to the store on applyChanges(). */
    public static class Builder {
        private final DatabaseOptions target;
        private Boolean showCloseButton;
        private Boolean showSkipNextPageButton;
        private Long timeout;
        private Integer pageCount;

        Builder(DatabaseOptions target) { this.target = target; }

        public Builder withShowCloseButton(boolean value) { showCloseButton = value; return this; }
        public Builder withShowSkipNextPageButton(boolean value) { showSkipNextPageButton = value; return this; }
        public Builder withTimeout(long seconds) { timeout = seconds; return this; }
        public Builder withPageCount(int count) { pageCount = count; return this; }

        public void applyChanges() {
            if (showCloseButton != null) target.showCloseButton = showCloseButton;
            if (showSkipNextPageButton != null) target.showSkipNextPageButton = showSkipNextPageButton;
            if (timeout != null) target.timeoutValue = timeout;
            if (pageCount != null) {
                target.pageCount = pageCount;
                target.multiPageEnabled = pageCount != 1;
                target.singlePage = pageCount == 1;
            }
        }
    }
}
