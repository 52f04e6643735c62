package camera.stream;

import processing.FrameProcessor;

import futures.FutureUtils;

public interface CameraFrameSource extends FrameProcessor {
    /**
     * Completes at once with null. Both arguments are ignored by default.
     */
    default concurrent.FutureResult createFallback(int first, int second) {
        return FutureUtils.immediate(null);
    }

    void release();
}
