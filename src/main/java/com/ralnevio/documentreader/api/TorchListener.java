/*
 * Turns Bluetooth torch events into capture-screen changes: hints, the help dialog, the overlay's
 * connection state, the battery icon, torch mode and the flash timing flags in the activity's
 * frame state. Work that touches the overlay or dialogs is posted to the main handler and checked
 * against isActive, while hints and logging run directly in the callback. A lost link is handled
 * exactly like a disconnect.
 */
package com.ralnevio.documentreader.api;

import android.bluetooth.BluetoothDevice;

import device.CameraUtils;

import blecallbacks.BleCallbackAdapter;

public class TorchListener extends BleCallbackAdapter {
    public final CaptureActivity3 outer;

    public TorchListener(CaptureActivity3 outer) {
        this.outer = outer;
    }

    @Override
    public void onDeviceSearching() {
        ReaderHolder.getInstance().logger.log("onDeviceSearching");
        outer.showHint(true, "Searching a torch...");
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        ReaderHolder.getInstance().logger.log("onDeviceConnecting");
        outer.showHint(true, "Connecting to torch...");
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        ReaderHolder.getInstance().logger.log("BLE has connected");
        outer.showHint(true, ReaderHolder.getInstance().getLocalizedString(outer, null, R.string.strLookingDocument));

        outer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. A help dialog left from an earlier failure is closed
                // now that the torch is connected.
                if (outer.helpDialog != null && outer.helpDialog.isVisible())
                    outer.helpDialog.dismiss();

                if (outer.isActive)
                    outer.overlayFragment.setBleConnected(true);

                // Pushes the battery level once on connect unless CameraUtils disables updates.
                // Later readings arrive through onBatteryValueReceived.
                if (outer.bleWrapper != null && !CameraUtils.isBatteryUpdateDisabled()) {
                    outer.frameHandler.onBatteryValueReceived(outer.bleWrapper.getBatteryValue());
                }
            }
        });
        outer.showHint(true, ReaderHolder.getInstance().getLocalizedString(outer, null, R.string.strLookingDocument));
    }

    @Override
    public void onDeviceStopSearching() {
        ReaderHolder.getInstance().logger.log("onDeviceStopSearching");
        // Help appears only when the search ended without a connection.
        if (!outer.bleWrapper.isConnected()) {
            outer.showHint(true, ReaderHolder.getInstance().getLocalizedString(outer, null, R.string.strLookingDocument));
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

        // Clears the flash flags that the flashing callbacks below set.
        outer.frameState.reset();

        // The torch is switched off only when onStopBeforeFinishFlashing had locked it on.
        if (outer.cameraLocked) {
            outer.cameraFragment.setTorchMode(false, false);
        }

        // The overlay update runs as TorchDisconnectTask on the main thread.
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
        onDeviceDisconnected(device);
    }

    @Override
    public void onStopBeforeFinishFlashing() {
        // Turns the torch on, marks the camera locked and flags the frame state.
        // onDeviceDisconnected later turns the torch off while cameraLocked stays set.
        outer.cameraFragment.setTorchMode(true, false);

        outer.cameraLocked = true;

        outer.frameState.stoppedBeforeFinish = true;
    }

    @Override
    public void onStartFlashingWithDelay() {
        outer.frameState.flashStartDelayed = true;
    }

    @Override
    public void onStopFlashingWithDelay() {
        ReaderHolder.getInstance().logger.log("Device has stopped flashing");

        outer.frameState.flashStopDelayed = true;

        outer.flashing = false;
    }

    @Override
    public void onStartFlashing() {
        // A new flash cycle starts from cleared frame flags.
        outer.frameState.reset();
    }

    @Override
    public void onBatteryValueReceived(final int value) {
        ReaderHolder.getInstance().logger.log("onCharacteristicNotified battery level: " + value);

        // -1 means no reading, and no icon update is posted for it.
        if (value != -1) {
            outer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (outer.isActive)
                        outer.setBatteryIcon(value, outer.overlayFragment.getBleStateView());
                }
            });
        }
    }
}
