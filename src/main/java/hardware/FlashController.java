/*
 * Drives a timed UV flash sequence and an IR LED through LedController, and reports each phase to
 * a BleConnectionCallback. Static flags shared across calls record the flash phase and the IR
 * state. Callbacks after the first one run on Timer threads, not on the caller's thread.
 */
package hardware;

import com.ralnevio.documentreader.api.ReaderHolder;

import callback.BleConnectionCallback;

import java.util.Timer;
import java.util.TimerTask;

public class FlashController {

    /**
     * Set at the first delayed step and cleared by stopFlashing; stopFlashing does nothing while
     * this is false.
     */
    public static boolean delayStarted;
    public static boolean flashActive;
    public static boolean irLedOn;

    public static void startFlashing(final BleConnectionCallback callback) {
        // A false return means the sysfs write failed. The call is retried every 50 ms on a timer
        // until the LED turns on, with no limit on attempts.
        if (!LedController.getInstance().turnOnUvLed(100)) {
            ReaderHolder.getInstance().logger.log("Failed to start flashing");
            /*-retry after pause-*/
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ReaderHolder.getInstance().logger.log("Retry flashing after pause");
                    startFlashing(callback);
                }
            }, 50);
            // Returning here leaves the rest of the sequence to the retry.
            return;
        }

        ReaderHolder.getInstance().logger.log("send request to start flashing");
        callback.onStartFlashing();
        FlashController.flashActive = true;

        // The chained delays put the phases 400, 1100, 1300 and 1700 ms after the LED turns on:
        // start-with-delay, stop-before-finish, LED off with onStopFlashing, then stop-with-delay.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ReaderHolder.getInstance().logger.log("StartFlashingWithDelay: " + 400);
                delayStarted = true;
                callback.onStartFlashingWithDelay();

                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ReaderHolder.getInstance().logger.log("StopBeforeFinishFlashing: " + 400);
                        callback.onStopBeforeFinishFlashing();

                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                ReaderHolder.getInstance().logger.log("Send request to stop flashing");
                                // delayStarted was set in the first step, so this call turns the
                                // LED off unless something has already cleared the flag.
                                FlashController.stopFlashing();
                                callback.onStopFlashing();

                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        ReaderHolder.getInstance().logger.log("onStopFlashingWithDelay: " + 400);
                                        callback.onStopFlashingWithDelay();
                                    }
                                }, 400);
                            }
                        }, 200);
                    }
                }, 700);
            }
        }, 400);
    }

    public static void armIrLed() {
        // The flag is set even if the write fails, so a later disarm still tries to turn the LED
        // off.
        FlashController.irLedOn = true;
        LedController.getInstance().turnOnIrLed(100);
    }

    public static void disarmIrLed() {
        // Only acts after armIrLed, so repeated disarms write to the LED file once.
        if (!FlashController.irLedOn) {
            return;
        }
        FlashController.irLedOn = false;
        LedController.getInstance().turnOffIrLed();
    }

    public static void stopFlashing() {
        if (!FlashController.delayStarted) {
            return;
        }
        FlashController.delayStarted = false;
        FlashController.flashActive = false;
        LedController.getInstance().turnOffUvLed();
    }
}
