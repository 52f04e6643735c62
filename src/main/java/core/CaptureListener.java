package core;

/**
 * What the camera fragment tells the capture screen: each preview frame as it comes, and whether
 * the camera it was asked to open could be opened.
 */
public interface CaptureListener {
    void onFrame(byte[] data);

    void onCameraOpened(boolean success);
}
