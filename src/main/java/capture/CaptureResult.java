package capture;

import android.graphics.Bitmap;

/**
 * A request to show the capture screen: the scenario, the camera and the portraits to compare
 * the document's face with. An error message set by an earlier run is consumed by reset().
 */
public class CaptureResult {
    public final String scenario;
    public int cameraId = -1;
    public Bitmap livePortrait;
    public Bitmap extPortrait;
    public String errorMessage;

    public CaptureResult(String scenario) {
        this.scenario = scenario;
    }

    public int getCameraId() { return cameraId; }
    public Bitmap getLivePortrait() { return livePortrait; }
    public Bitmap getExtPortrait() { return extPortrait; }
    public String getErrorMessage() { return errorMessage; }

    public void reset() {
        errorMessage = null;
    }

    public static class Builder {
        private final CaptureResult request;

        public Builder(String scenario) {
            request = new CaptureResult(scenario);
        }

        public Builder setCameraId(int cameraId) {
            request.cameraId = cameraId;
            return this;
        }

        public CaptureResult build() {
            return request;
        }
    }
}
