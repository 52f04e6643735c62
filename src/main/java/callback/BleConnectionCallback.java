package callback;

/** Follows a UV flash sequence of the device's built-in LEDs (hardware.FlashController). */
public interface BleConnectionCallback {
    void onStartFlashing();

    void onStartFlashingWithDelay();

    void onStopBeforeFinishFlashing();

    void onStopFlashing();

    void onStopFlashingWithDelay();
}
