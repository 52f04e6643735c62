package com.ralnevio.documentreader.api;

public class PageState {

    public boolean useFront = true;
    public boolean useRfid = true;
    public boolean useBack = true;
    public boolean useUv = true;

    public boolean needFrontPage = false;
    public boolean needBackPage = false;
    public boolean needRfid = false;

    public boolean frontReady;
    public boolean backReady;
    public boolean rfidReady;
    public boolean portraitReady;
    public boolean signatureReady;

    public int mode;
    public int pageCount = 1;
    public int currentIndex = -1;

    public FrameData page = null;
    public FrameData rfidPage = null;
    public FrameData frontPage = null;
    public FrameData backPage = null;
    public FrameData portraitImage = null;
    public FrameData signatureImage = null;
    public FrameData uvImage = null;
    public FrameData irImage = null;
    public FrameData extraImage = null;

    /**
     * The capture screen's frame state: status 1 is live recognition (the core's action codes
     * follow: 0 done, 5 white light, 102 UV flash, 103 IR frames).
     */
    public int status = 1;
    public int finishAction;
    public int skippedFrames;
    public boolean paused;
    public boolean frameReady;
    public boolean motionCheckEnabled;
    public boolean focusPause;
    public boolean whiteLightMode;
    public boolean uvRequested;
    public boolean manualCapture;
    public boolean recognitionAllowed = true;
    public boolean serialProcessing;
    /** The BLE torch's flash events (TorchListener). */
    public boolean stoppedBeforeFinish;
    public boolean flashStartDelayed;
    public boolean flashStopDelayed;
    public FrameData lastFrame;
    public FrameData processingFrame;
    /** The flash set: the white frame, the two UV frames, the second white frame and the IR pair. */
    public FrameData whiteFrame;
    public FrameData uvFrame;
    public FrameData secondUvFrame;
    public FrameData secondWhiteFrame;
    public FrameData leftIrFrame;
    public FrameData rightIrFrame;

    /**
     * Clears captured images only, and the flash set with its flash flags. irImage, extraImage,
     * page and the other flags are kept.
     */
    public void reset() {
        this.frontPage = null;
        this.backPage = null;
        this.rfidPage = null;
        this.uvImage = null;
        this.portraitImage = null;
        this.signatureImage = null;
        this.whiteFrame = null;
        this.uvFrame = null;
        this.secondUvFrame = null;
        this.secondWhiteFrame = null;
        this.leftIrFrame = null;
        this.rightIrFrame = null;
        this.stoppedBeforeFinish = false;
        this.flashStartDelayed = false;
        this.flashStopDelayed = false;
    }

    /** The flash set is taken in order: first UV, second UV, then the second white frame. */
    public boolean needsFirstUv() {
        return uvFrame == null;
    }

    public boolean needsSecondUv() {
        return uvFrame != null && secondUvFrame == null;
    }

    public boolean needsWhite() {
        return secondUvFrame != null && secondWhiteFrame == null;
    }

    public boolean hasCoupleImages() {
        return uvFrame != null && secondUvFrame != null && secondWhiteFrame != null;
    }

    /**
     * Requires front, back and RFID pages, whether or not they were requested.
     */
    public boolean hasAllPages() {
        return frontPage != null && backPage != null && rfidPage != null;
    }

    /**
     * True only while the page is requested and not yet captured.
     */
    public boolean needsFrontPage() {
        return needFrontPage && frontPage == null;
    }

    public boolean needsBackPage() {
        return needBackPage && backPage == null;
    }

    public boolean needsRfid() {
        return needRfid && rfidPage == null;
    }

    public void clearNeeds() {
        needFrontPage = false;
        needBackPage = false;
        needRfid = false;
    }
}
