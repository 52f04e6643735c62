package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BluetoothHelpDialogTest {

    @Test
    public void onlyTheStepsStillMissingAreOfferedAndTheyOpenTheirSettings() {
        ReaderTestSupport.freshReader();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(activity).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);

        BluetoothHelpDialog dialog = new BluetoothHelpDialog();
        dialog.showNow(activity.getSupportFragmentManager(), "");

        assertEquals(View.VISIBLE, dialog.enableBtButton.getVisibility());
        assertEquals(View.GONE, dialog.permissionButton.getVisibility());
        assertEquals(View.GONE, dialog.enableLocationButton.getVisibility());
        assertEquals("Enable Bluetooth", dialog.enableBtButton.getText().toString());

        dialog.enableBtButton.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());

        dialog.getView().findViewById(R.id.skipHelpBtn).performClick();
        assertFalse(dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
