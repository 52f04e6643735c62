package camera;

/** Which side of the device a camera looks from. */
public enum CameraFacing {
    FRONT,
    BACK
}
