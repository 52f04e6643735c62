package camera;

import android.view.Surface;

public class RotationUtils {
    /** A display rotation (Surface.ROTATION_*) in degrees. */
    public static int toDegrees(int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
