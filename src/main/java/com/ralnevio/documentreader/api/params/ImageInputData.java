package com.ralnevio.documentreader.api.params;

import android.graphics.Bitmap;

/** One image handed to the core: a bitmap, or raw bytes with their size, and its page and light. */
public class ImageInputData {
    public Bitmap bitmap;
    public byte[] imgBytes;
    public int width;
    public int height;
    public int pageIndex;
    public int light = 6;
    public int type;

    public ImageInputData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageInputData(byte[] imgBytes, int width, int height) {
        this.imgBytes = imgBytes;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() { return bitmap; }
    public byte[] getImgBytes() { return imgBytes; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPageIndex() { return pageIndex; }
    public int getLight() { return light; }
    public int getType() { return type; }
}
