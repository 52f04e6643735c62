package bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.Manifest;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import androidutils.PermissionUtils;

/** What the Bluetooth reader needs from the device: Bluetooth and location on, and their settings. */
public class BluetoothUtils {
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    public static void openBluetoothSettings(Activity activity) {
        if (activity != null) activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public static void openLocationSettings(Activity activity) {
        if (activity != null) activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** The device has Bluetooth Low Energy. */
    public static boolean isBluetoothSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Every step of the help dialog is done: Bluetooth on, location on, scanning allowed. */
    public static boolean isBluetoothReady(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        return isBluetoothEnabled(context) && isLocationEnabled(context) && PermissionUtils.isGranted(context, permission);
    }
}
