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
     * Clears captured images only. irImage, extraImage, page and all flags are kept.
     */
    public void reset() {
        this.frontPage = null;
        this.backPage = null;
        this.rfidPage = null;
        this.uvImage = null;
        this.portraitImage = null;
        this.signatureImage = null;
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
