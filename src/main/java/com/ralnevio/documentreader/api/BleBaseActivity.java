/*
 * Base screen for activities that use a Bluetooth reader through a bound BleService. Each onResume
 * starts and binds the service when isBleRequired says so; pause, back press, destroy and service
 * loss all unbind and drop the wrapper. Requirement checks either report an error or show a help
 * dialog, which is deferred until the screen is resumed. Permission and settings results refresh
 * that dialog and close it once the checks pass.
 */
package com.ralnevio.documentreader.api;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.BleService;

import callback.BleConnectionCallback;

import errors.CheckResult;

import bluetooth.BluetoothUtils;
import bluetooth.PermissionRequester;

public abstract class BleBaseActivity extends BaseReaderActivity implements DialogInterface.OnDismissListener {

    public final String batteryValueKey = "isBatteryValueRequested";
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public BluetoothHelpDialog helpDialog;
    public BLEWrapper bleWrapper;
    public boolean bleServiceBound = false;
    public boolean resumed = false;
    public boolean pendingHelpDialog = false;
    public boolean batteryValueRequested = false;

    /**
     * Dereferences bleWrapper, which is null until the service connects and again after
     * disconnectBle.
     */
    public boolean isBleSearching() {
        return bleWrapper.getConnectionState() == BLEWrapper.STATE_SEARCHING;
    }

    public abstract BleConnectionCallback createBleCallback();

    /**
     * Builds a new callback from the subclass and calls onDeviceConnected(null) on it at once if
     * the wrapper is already connected. This way a screen that binds to a connected reader still
     * hears of it.
     */
    public void notifyDeviceConnected() {
        final BleConnectionCallback callback = createBleCallback();

        if (bleWrapper.isConnected())
            callback.onDeviceConnected(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed =  true;

        if (pendingHelpDialog)
            showHelpDialog();

        // Bluetooth, location or permission state may have changed while the screen was away, so a
        // visible dialog recomputes its buttons.
        if (helpDialog != null && helpDialog.isVisible())
            helpDialog.updateButtonVisibility();

        if (isBleRequired()) {
            // The service is started as well as bound, so it keeps running after the unbind that
            // onPause performs; it is bound again on every resume.
            Intent bleIntent = new Intent(this, BleService.class);
            startService(bleIntent);
            bindService(bleIntent, bleServiceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            batteryValueRequested = savedInstanceState.getBoolean(batteryValueKey);
    }

    @Override
    public void onPause() {
        super.onPause();
        disconnectBle();
        resumed =  false;
    }

    @Override
    public void onBackPressed() {
        disconnectBle();
        // Disconnects first, then dispatches the latest result with code 3 and no data, before the
        // default back handling runs.
        ReaderHolder.getInstance().dispatchLatestResult(3, null);
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores true under the key whatever the field holds, so a recreated screen restores
        // batteryValueRequested as true.
        outState.putBoolean(batteryValueKey, true);
    }

    /**
     * Picks one of five icons by lower bounds: 80 and up, 61 to 79, 41 to 60, 21 to 40, and
     * anything lower. For example, 60 fails the 80 and 61 tests and matches 41, giving reg_1120_3.
     * A null view does nothing.
     */
    public void setBatteryIcon(int battery, ImageView view) {
        if (view == null)
            return;

        if (battery >=  80) {
            view.setImageResource(R.drawable.reg_1120_5);
        } else if (battery >= 61) {
            view.setImageResource(R.drawable.reg_1120_4);
        } else if (battery >= 41) {
            view.setImageResource(R.drawable.reg_1120_3);
        } else if (battery >= 21) {
            view.setImageResource(R.drawable.reg_1120_2);
        } else {
            view.setImageResource(R.drawable.reg_1120_1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 198 is handled: a grant of the first permission refreshes the help
        // dialog, and anything else goes to PermissionRequester with that permission's name.
        switch (requestCode) {
            case 198:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateHelpDialog();
                } else {
                    PermissionRequester.handleDenied(this, permissions[0]);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 197:
            case 196:
                if (resultCode == RESULT_OK) {
                    updateHelpDialog();
                }
                break;
        }
    }

    /**
     * Called from pause, back press, destroy and service loss. The bound flag keeps a second call
     * from unbinding again, and bleWrapper is always null afterwards.
     */
    public void disconnectBle() {
        ReaderHolder.getInstance().logger.debug("completeUsingBleDevice");
        if (bleServiceBound) {
            unbindService(bleServiceConnection);
            bleServiceBound = false;
        }

        if (bleWrapper != null) {
            bleWrapper.removeCallback(createBleCallback());
        }

        bleWrapper = null;
    }

    public abstract boolean isBleRequired();

    /** The reader service is bound: a reader already connected reaches the screen's callback. */
    public void onBleDeviceReady() {
        notifyDeviceConnected();
    }

    /** The help dialog was closed: a help request deferred before onResume is dropped with it. */
    public void onDialogDismissed() {
        pendingHelpDialog = false;
    }

    /**
     * Unsupported Bluetooth shows CheckResult 601 as an error, while supported but not ready opens
     * the help dialog. Returns true only when both checks pass.
     */
    public boolean checkBleRequirements() {
        if (!BluetoothUtils.isBluetoothSupported(this)) {
            ReaderHolder.getInstance().showError(this, 4, new CheckResult(601));
            return false;
        }

        if (!BluetoothUtils.isBluetoothReady(this)) {
            showHelpDialog();
            return false;
        }

        return true;
    }

    /**
     * While paused, the request is only remembered, and onResume shows it later. The resumed check
     * is repeated inside the posted runnable because the screen can pause between posting and
     * running.
     */
    public void showHelpDialog() {
        if (!resumed) {
            pendingHelpDialog = true;
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!resumed) {
                    pendingHelpDialog = true;
                    return;
                }

                if (helpDialog == null)
                    helpDialog = new BluetoothHelpDialog();

                // The single instance is reused and shown only when it is neither visible nor
                // added, so repeated calls never stack copies.
                if (!helpDialog.isVisible() && !helpDialog.isAdded())
                    helpDialog.showNow(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        disconnectBle();
    }

    /**
     * When requirements still fail, checkBleRequirements calls showHelpDialog again, which leaves
     * an existing dialog in place; when they pass, a visible dialog is closed even after state was
     * saved.
     */
    public final void updateHelpDialog() {
        if (helpDialog != null && helpDialog.isVisible())
            helpDialog.updateButtonVisibility();

        if (checkBleRequirements()) {
            if (helpDialog != null && helpDialog.isVisible()) {
                helpDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onDialogDismissed();
    }

    public final ServiceConnection bleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // After binding, the wrapper gets a new callback, searching starts if nothing is
            // connected, and onBleDeviceReady reports an existing connection.
            bleServiceBound = true;

            BleService.BleBinder binder = (BleService.BleBinder) service;
            BleService bleService = binder.getService();

            final BleConnectionCallback callback = createBleCallback();

            bleWrapper = bleService.getWrapper();
            bleWrapper.addCallback(callback);

            if (!bleWrapper.isConnected()) {
                bleService.startSearching();
            }
            onBleDeviceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The flag is cleared first, so disconnectBle skips unbinding and only drops the
            // wrapper.
            bleServiceBound = false;
            BleBaseActivity.this.disconnectBle();
        }
    };
}
