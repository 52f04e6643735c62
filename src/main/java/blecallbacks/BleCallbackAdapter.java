package blecallbacks;

import android.bluetooth.BluetoothDevice;

import callback.BleConnectionCallback;

/** A Bluetooth reader callback that ignores every event; screens override the ones they follow. */
public abstract class BleCallbackAdapter implements BleConnectionCallback {
    @Override
    public void onDeviceSearching() {
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void onDeviceStopSearching() {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onBatteryValueReceived(int value) {
    }

    @Override
    public void onMtuChanged(int value) {
    }

    @Override
    public void onParametersResponse(byte[] parameters) {
    }

    @Override
    public void onReceivedATRResponse(byte[] atr) {
    }

    @Override
    public void onCardStatusChanged(byte[] cardStatus, boolean keepPowered) {
    }

    @Override
    public void onStartFlashing() {
    }

    @Override
    public void onStartFlashingWithDelay() {
    }

    @Override
    public void onStopBeforeFinishFlashing() {
    }

    @Override
    public void onStopFlashing() {
    }

    @Override
    public void onStopFlashingWithDelay() {
    }
}
