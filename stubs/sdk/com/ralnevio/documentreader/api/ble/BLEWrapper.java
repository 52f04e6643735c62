// Stand-in for the document reader's Bluetooth add-on (the BLE torch and card reader): the state
// of the connected device. No device is ever connected here.
package com.ralnevio.documentreader.api.ble;

public class BLEWrapper {
    private boolean connected;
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
}
