package callback;

import android.bluetooth.BluetoothDevice;

/**
 * Follows the Bluetooth reader (search, connection, battery, MTU, card reader) and a UV flash
 * sequence of the device's built-in LEDs (hardware.FlashController).
 */
public interface BleConnectionCallback {
    void onDeviceSearching();

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceReady();

    void onDeviceStopSearching();

    void onDeviceDisconnected(BluetoothDevice device);

    void onLinkLossOccurred(BluetoothDevice device);

    void onError(BluetoothDevice device, String message, int errorCode);

    void onBatteryValueReceived(int value);

    void onMtuChanged(int value);

    void onParametersResponse(byte[] parameters);

    void onReceivedATRResponse(byte[] atr);

    void onCardStatusChanged(byte[] cardStatus, boolean keepPowered);

    void onStartFlashing();

    void onStartFlashingWithDelay();

    void onStopBeforeFinishFlashing();

    void onStopFlashing();

    void onStopFlashingWithDelay();
}
