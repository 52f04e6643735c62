// Stand-in for Google Play services Vision (not served by the registry): the face detector. No face
// model is available here, so the detector is never operational and finds no faces.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    private boolean released;

    public boolean isOperational() {
        return false;
    }

    public SparseArray<Face> detect(Frame frame) {
        if (released) throw new IllegalStateException("Detector released");
        return new SparseArray<>();
    }

    public void release() {
        released = true;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setMinFaceSize(float proportionalMinFaceSize) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
