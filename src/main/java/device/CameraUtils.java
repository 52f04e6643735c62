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
}
