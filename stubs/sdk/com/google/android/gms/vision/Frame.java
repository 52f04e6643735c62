// Stand-in for Google Play services Vision (not served by the registry): the image frame handed to
// a detector. Only the members the document reader calls.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    public ByteBuffer imageData;
    public int width;
    public int height;
    public int format;
    public int rotation;

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
