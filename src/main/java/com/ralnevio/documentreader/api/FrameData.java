/*
 * Carries one camera frame: its pixel buffer, image config, size, type, exposure, page index and
 * rotation steps. Each is read and written through plain getters and setters with no checks.
 */
package com.ralnevio.documentreader.api;

import java.nio.ByteBuffer;

import session.payload.CameraImageConfig;

public class FrameData {
    /**
     * The setter stores the caller's ByteBuffer reference itself, so both sides see later changes
     * to its contents or position.
     */
    public ByteBuffer buffer;
    public CameraImageConfig metadata;
    public int width, height, type;
    /** The exposure step, the page of the document and the quarter turns the frame needs. */
    public int exposure, pageIndex, rotationSteps;

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getRotationSteps() {
        return rotationSteps;
    }

    public void setRotationSteps(int rotationSteps) {
        this.rotationSteps = rotationSteps;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public CameraImageConfig getMetadata() {
        return metadata;
    }

    public int getType() {
        return type;
    }

    /**
     * Assigns height. Whatever the parameter is called, its value becomes the height.
     */
    public void setHeight(int width) {
        this.height = width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public void setMetadata(CameraImageConfig metadata) {
        this.metadata = metadata;
    }

    public void setType(int type) {
        this.type = type;
    }
}
