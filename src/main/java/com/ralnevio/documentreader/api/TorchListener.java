package com.ralnevio.documentreader.api;

import android.bluetooth.BluetoothDevice;

import device.CameraUtils;

import ble.BleCallbacks;

/**
 * Feeds BLE torch events into CaptureActivity3. Dialog, overlay and battery updates are posted to
 * outer.mainHandler. Top messages are shown directly.
 */
public class TorchListener extends BleCallbacks {
    public final CaptureActivity3 outer;

    public TorchListener(CaptureActivity3 outer) {
        this.outer = outer;
    }

    @Override
    public void onDeviceSearching() {
        ReaderHolder.getInstance().logger.log("onDeviceSearching");
        CaptureActivity3.showTopMessage(outer, "Searching a torch...");
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        ReaderHolder.getInstance().logger.log("onDeviceConnecting");
        CaptureActivity3.showTopMessage(outer, "Connecting to torch...");
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        ReaderHolder.getInstance().logger.log("BLE has connected");

        CaptureActivity3.noopListenerB(outer);
        CaptureActivity3.showTopMessage(outer, ReaderHolder.getInstance().getLocalizedString(outer, null, R.string.strLookingDocument));

        // The overlay changes only while the activity is active. The battery value is pushed once
        // on connect, unless battery updates are disabled.
        outer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outer.helpDialog != null && outer.helpDialog.isVisible())
                    outer.helpDialog.dismiss();

                if (CaptureActivity3.isActiveFlag(outer))
                    CaptureActivity3.getOverlayFragment(outer).setTorchConnected(true);

                if (outer.bleWrapper != null && !CameraUtils.isBatteryUpdateDisabled()) {
                    CaptureActivity3.getFrameHandler(outer).onBatteryValueReceived(outer.bleWrapper.getBatteryValue());
                }
            }
        });

        CaptureActivity3.noopListenerC(outer);
        CaptureActivity3.showTopMessage(outer, ReaderHolder.getInstance().getLocalizedString(outer, null, R.string.strLookingDocument));
    }

    @Override
    public void onDeviceStopSearching() {
        ReaderHolder.getInstance().logger.log("onDeviceStopSearching");
        // The help dialog is shown only when searching ended without a connection.
        if (!outer.bleWrapper.isConnected()) {
            CaptureActivity3.noopListenerA(outer);
            CaptureActivity3.showTopMessage(outer, ReaderHolder.getInstance().getLocalizedString(outer, null, R.string.strLookingDocument));
            outer.showHelpDialog();
        }
    }

    @Override
    public void onDeviceReady() {
        ReaderHolder.getInstance().logger.log("BLE is ready");
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        ReaderHolder.getInstance().logger.log("BLE has disconnected");
        outer.showHelpDialog();

        // Clears the frame flash flags so that a half-finished flash cycle does not carry over
        // after the connection is lost.
        CaptureActivity3.getFrameState(outer).reset();

        // The torch is switched off only if onStopBeforeFinishFlashing locked the camera.
        if (CaptureActivity3.isCameraLocked(outer)) {
            CaptureActivity3.getCameraForFocus(outer).setTorchMode(false, false);
        }

        outer.mainHandler.post(new TorchDisconnectTask(this));
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        outer.showHelpDialog();
        ReaderHolder.getInstance().logger.log("onError: " + message);
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
        ReaderHolder.getInstance().logger.log("Connection loss");
        // A link loss goes through the same cleanup as a normal disconnect.
        onDeviceDisconnected(device);
    }

    @Override
    public void onStopBeforeFinishFlashing() {
        // Turns the torch on and locks the camera, which tells the disconnect handler to switch
        // the torch off later.
        CaptureActivity3.getCameraForFlash(outer).setTorchMode(true, false);

        CaptureActivity3.setCameraLocked(outer, true);

        CaptureActivity3.getFrameState(outer).stoppedBeforeFinish = true;
    }

    @Override
    public void onStartFlashingWithDelay() {
        CaptureActivity3.getFrameState(outer).flashStartDelayed = true;
    }

    @Override
    public void onStopFlashingWithDelay() {
        ReaderHolder.getInstance().logger.log("Device has stopped flashing");

        CaptureActivity3.getFrameState(outer).flashStopDelayed = true;

        CaptureActivity3.setFlashing(outer, false);
    }

    @Override
    public void onStartFlashing() {
        // Each flash cycle starts with cleared frame flags.
        CaptureActivity3.getFrameState(outer).reset();
    }

    @Override
    public void onBatteryValueReceived(final int value) {
        ReaderHolder.getInstance().logger.log("onCharacteristicNotified battery level: " + value);

        // A value of -1 is skipped and leaves the battery icon unchanged.
        if (value != -1) {
            outer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CaptureActivity3.isActiveFlag(outer))
                        outer.setBatteryIcon(value, CaptureActivity3.getOverlayFragment(outer).getBatteryIndicator());
                }
            });
        }
    }
}
