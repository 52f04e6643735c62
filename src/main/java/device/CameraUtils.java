package device;

import java.io.File;

/** What the device's cameras can do beyond a plain camera. */
public class CameraUtils {
    static final String IR_LED = "/sys/class/leds/ir_led/brightness";

    /** Devices with the old camera API only (below Android 5). */
    public static boolean isLegacyCameraSupported() {
        return android.os.Build.VERSION.SDK_INT < 21;
    }

    /** A device whose main camera sees infrared has the infrared LED of hardware.LedController. */
    public static boolean isInfraredCamera() {
        return new File(IR_LED).exists();
    }

    /** The device's first camera is the one the reader scans with. */
    public static boolean isPrimaryCamera() {
        return !isInfraredCamera();
    }

    /** The old camera API is the one in use (no camera2 support on this device). */
    public static boolean isLegacyCamera() {
        return isLegacyCameraSupported();
    }

    /** A device with little memory, where the reader keeps its animations and overlays simple. */
    public static boolean isLowEndDevice() {
        android.content.Context context = androidutils.AppContextProvider.getContext();
        android.app.ActivityManager manager = context == null ? null
                : (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    /**
     * The scene's brightness (APEX Bv) from the exposure time (nanoseconds, as the camera reports
     * it), the sensitivity (ISO) and the aperture (f-number); null when one of them is unknown.
     */
    public static Float computeBrightness(Float exposureTimeNs, Integer iso, Float aperture) {
        if (exposureTimeNs == null || iso == null || aperture == null || exposureTimeNs <= 0 || iso <= 0 || aperture <= 0) {
            return null;
        }
        double seconds = exposureTimeNs / 1e9;
        double log2 = Math.log(2);
        return (float) (Math.log(aperture * aperture / seconds) / log2 - Math.log(iso / 100.0) / log2);
    }

    /** Devices whose camera reports its rotation turned; none is known here. */
    public static boolean needsRotationCorrection() {
        return false;
    }

    static final String UV_LED = "/sys/class/leds/uv_led/brightness";

    /** A device with built-in UV and infrared LEDs (hardware.LedController) instead of a BLE torch. */
    public static boolean isChameleon() {
        return new File(UV_LED).exists() && isInfraredCamera();
    }

    /** The device takes infrared frames with its main camera. */
    public static boolean isIrSupported() {
        return isInfraredCamera();
    }

    /** Battery readings of the BLE torch are not shown on devices with built-in LEDs. */
    public static boolean isBatteryUpdateDisabled() {
        return isChameleon();
    }

    /** A JPEG camera frame as a bitmap; null when it does not decode. */
    public static android.graphics.Bitmap toBitmap(byte[] jpeg, int width, int height) {
        if (jpeg == null) return null;
        return android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * A point of the preview view in the camera's coordinates: turned by the sensor's rotation
     * (90 or 270: x and y swap, measured from the other side).
     */
    public static android.graphics.Point toCameraPoint(android.graphics.Point point, int sensorRotation, int viewWidth, int viewHeight) {
        switch (sensorRotation) {
            case 90:
                return new android.graphics.Point(point.y, viewWidth - point.x);
            case 180:
                return new android.graphics.Point(viewWidth - point.x, viewHeight - point.y);
            case 270:
                return new android.graphics.Point(viewHeight - point.y, point.x);
            default:
                return new android.graphics.Point(point.x, point.y);
        }
    }

    /**
     * An infrared frame of the built-in camera (NV21) as the core takes it: the luminance only, the
     * colour planes set to neutral grey.
     */
    public static byte[] convertIrFrame(byte[] frame, int width, int height) {
        byte[] converted = java.util.Arrays.copyOf(frame, frame.length);
        java.util.Arrays.fill(converted, Math.min(width * height, converted.length), converted.length, (byte) 128);
        return converted;
    }

    /** An exposure time in nanoseconds as a shutter speed, e.g. "1/100 s" or "0.5 s". */
    public static String formatExposure(long nanoseconds) {
        if (nanoseconds <= 0) return "0 s";
        double seconds = nanoseconds / 1e9;
        return seconds < 1 ? "1/" + Math.round(1 / seconds) + " s" : seconds + " s";
    }
}
