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
}
