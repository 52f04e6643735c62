/*
 * Singleton helper that builds a Matrix rotating an image about its centre by quarter turns.
 */
package vision.image;

import android.graphics.Matrix;

import com.google.android.gms.common.internal.GmsLogger;

public class ImageTransforms {
    public static final GmsLogger logger = new GmsLogger("MLKitImageUtils", "");
    public static final ImageTransforms instance = new ImageTransforms();

    private ImageTransforms() {
    }

    public static ImageTransforms getInstance() {
        return instance;
    }

    // Rotation is given in quarter turns; returns null when no rotation is needed.
    public Matrix getRotationMatrix(int width, int height, int rotation) {
        if (rotation == 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The centre is moved to the origin so that the rotation pivots around it.
        matrix.postTranslate((-width) / 2.0f, (-height) / 2.0f);
        matrix.postRotate(rotation * 90);
        // Odd turns swap the sides. For width 640, height 480 and rotation 1, the origin corner
        // maps to (-320,-240), then (240,-320), then (480,0), inside a 480 by 640 box.
        matrix.postTranslate((rotation % 2 != 0 ? height : width) / 2.0f, (rotation % 2 != 0 ? width : height) / 2.0f);
        return matrix;
    }
}
