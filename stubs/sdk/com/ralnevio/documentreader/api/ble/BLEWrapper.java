// Stand-in for the document reader's Bluetooth add-on (the BLE torch and card reader): the state
// of the connected device and its torch's light commands. No device is ever connected here.
package com.ralnevio.documentreader.api.ble;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.BleConnectionCallback;

public class BLEWrapper {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_SEARCHING = 1;
    public static final int STATE_CONNECTED = 2;

    private final List<BleConnectionCallback> callbacks = new CopyOnWriteArrayList<>();
    private int connectionState = STATE_DISCONNECTED;
    private boolean connected;
    private boolean polling;
    private boolean powered;
    private String modelNumber;
    private String hardwareRevision;

    public boolean isConnected() {
        return connected;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    /** Receives the card reader's answer to an APDU. */
    public interface ApduListener {
        void onApduReceived(byte[] reply);
    }

    private ApduListener apduListener;

    /** Sends the APDU to the connected card reader; with no reader connected no answer comes. */
    public void transmitApdu(byte[] apdu, ApduListener listener) {
        apduListener = listener;
    }

    public void removeApduListener() {
        apduListener = null;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void addCallback(BleConnectionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(BleConnectionCallback callback) {
        callbacks.remove(callback);
    }

    /** Searches for the reader; none is in range, so the search ends at once without a device. */
    void search() {
        connectionState = STATE_SEARCHING;
        for (BleConnectionCallback callback : callbacks) callback.onDeviceSearching();
        connectionState = STATE_DISCONNECTED;
        for (BleConnectionCallback callback : callbacks) callback.onDeviceStopSearching();
    }

    /** The battery level of the connected reader, in percent; 0 with no reader. */
    public int getBatteryValue() {
        return 0;
    }

    /** Asks the reader for its battery level; the answer comes through onBatteryValueReceived. */
    public void readBatteryLevel() {
    }

    public boolean isMtuValueMax() {
        return false;
    }

    /** Asks the reader for the largest packet size; the answer comes through onMtuChanged. */
    public void requestMaxMtu() {
    }

    /** Starts the card reader's polling for a chip; a chip found answers through onReceivedATRResponse. */
    public void startPolling() {
        polling = connected;
    }

    public void stopPolling() {
        polling = false;
    }

    public void powerOn() {
        powered = connected;
    }

    public void powerOff() {
        powered = false;
    }

    /** The torch's lights (UV flash sequence, left/right/full IR); none runs without a device. */
    private boolean flashing;

    public boolean isFlashing() {
        return flashing;
    }

    /** Whether a light command is still being written to the device. */
    public boolean isCommandWriting() {
        return false;
    }

    /** Starts the UV flash sequence: its events come through onStartFlashing ... onStopFlashing. */
    public void requestFlashing() {
        flashing = connected;
        if (!flashing) return;
        for (BleConnectionCallback callback : callbacks) callback.onStartFlashing();
    }

    public void requestFlashingFullIR() {
        flashing = connected;
    }

    public void requestFlashingLeftIR() {
        flashing = connected;
    }

    public void requestFlashingRightIR() {
        flashing = connected;
    }

    /** Turns every light off. */
    public void requestTurnOffAll() {
        boolean wasFlashing = flashing;
        flashing = false;
        if (!wasFlashing) return;
        for (BleConnectionCallback callback : callbacks) callback.onStopFlashing();
    }
}
