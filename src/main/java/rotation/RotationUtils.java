package rotation;

/** Display rotations (Surface.ROTATION_0..270) as degrees. */
public class RotationUtils {
    public static int toRotation(int surfaceRotation) {
        return surfaceRotation * 90;
    }
}
