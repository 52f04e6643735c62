package helpers;

import com.ralnevio.common.CameraParams;

/** The camera's zoom after a pinch step. */
public class ZoomUtils {
    /** The current zoom scaled by the pinch factor, kept between 1 and the camera's largest zoom. */
    public static float calculateZoom(CameraParams camera, float scaleFactor) {
        float zoom = camera.getZoom() * scaleFactor;
        return Math.max(1f, Math.min(zoom, camera.getZoomCapabilities()));
    }
}
