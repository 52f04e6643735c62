/*
 * Switches the device's IR and UV LEDs by writing a brightness number as text to their sysfs
 * brightness files, through one shared instance. Each on or off method passes the LedState ordinal
 * as the value, and writeBrightness writes 0 for the disabled state. For example, turnOnUvLed(100)
 * writes "100" to the UV file.
 */
package hardware;

import com.ralnevio.documentreader.api.ReaderHolder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class LedController {

    public static LedController INSTANCE = new LedController();

    /**
     * The ordinal is the value passed to writeBrightness (DISABLE 0, ENABLE 1), so reordering the
     * constants swaps on and off.
     */
    public enum LedState {
        DISABLE,
        ENABLE
    }

    private LedController() {
    }

    public static LedController getInstance() {
        return INSTANCE;
    }

    public boolean turnOffIrLed() {
        return writeBrightness("/sys/class/leds/ir_led/brightness", LedState.DISABLE.ordinal(), 0);
    }

    public boolean turnOnIrLed(int brightness) {
        return writeBrightness("/sys/class/leds/ir_led/brightness", LedState.ENABLE.ordinal(), brightness);
    }

    public boolean turnOffUvLed() {
        return writeBrightness("/sys/class/leds/uv_led/brightness", LedState.DISABLE.ordinal(), 0);
    }

    public boolean turnOnUvLed(int brightness) {
        return writeBrightness("/sys/class/leds/uv_led/brightness", LedState.ENABLE.ordinal(), brightness);
    }

    /**
     * Returns true only when opening, writing and closing the file all succeed; an IOException is
     * logged as a warning and gives false.
     */
    public final boolean writeBrightness(String path, int value, int brightness) {
        boolean result = false;
        // a disabled state always writes zero brightness
        if (value == 0) {
            brightness = 0;
        }
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            try {
                fw = new FileWriter(path);
                bw = new BufferedWriter(fw);
                bw.write(String.valueOf(brightness));
                // Closing here flushes the buffered text to the file before success is recorded;
                // the second close in finally then has no effect.
                bw.close();
                result = true;
                ReaderHolder.getInstance().logger.log("write success to value=" + brightness + " to " + path);
            } catch (IOException e) {
                ReaderHolder.getInstance().logger.warn("can't write the " + path);
            }
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                // Closed on its own as well, because the file writer may exist when the buffered
                // writer was never created.
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e2) {
                ReaderHolder.getInstance().logger.logError(e2);
            }
        }
        return result;
    }

}
