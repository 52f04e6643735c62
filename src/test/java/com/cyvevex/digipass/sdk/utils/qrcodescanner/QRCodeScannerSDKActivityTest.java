package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.camera.CameraStandIn;
import host.qrcronto.QRCrontoStandIn;

// The instrumented package lets Robolectric skip the activity's System.loadLibrary (the native library is
// the shadow QRCrontoStandIn).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {QRCrontoStandIn.class, CameraStandIn.class}, instrumentedPackages = "com.cyvevex.digipass.sdk.utils.qrcodescanner")
public class QRCodeScannerSDKActivityTest {
    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.CAMERA};
    }

    private Intent scan(int codeType) {
        return new Intent(app, QRCodeScannerSDKActivity.class)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_CODE_TYPE, codeType)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_SCANNER_OVERLAY, true);
    }

    @Test
    public void scannedColourCodeIsTheResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String code = QRCodeScannerSDKTest.activationCode();
        // Started by its intent, as a caller starts it on a device: the manifest must declare it.
        shadowOf(app).checkActivities(true);
        app.startActivity(scan(3).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity activity = Robolectric.buildActivity(QRCodeScannerSDKActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        CameraStandIn.showFrame(QRCrontoStandIn.colourCode(code, 8));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(code, result.getStringExtra(QRCodeScannerSDKConstants.OUTPUT_RESULT));
        assertEquals(QRCodeScannerSDKConstants.CRONTO_CODE, result.getIntExtra(QRCodeScannerSDKConstants.OUTPUT_CODE_TYPE, 0));
    }

    @Test
    public void noCameraPermissionEndsInTheErrorResult() {
        Activity activity = Robolectric.buildActivity(QRCodeScannerSDKActivity.class, scan(1)).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(QRCodeScannerSDKConstants.RESULT_ERROR, shadowOf(activity).getResultCode());
        QRCodeScannerSDKException error = (QRCodeScannerSDKException) shadowOf(activity).getResultIntent()
                .getSerializableExtra(QRCodeScannerSDKConstants.OUTPUT_EXCEPTION);
        assertEquals(-4503, error.getErrorCode());
    }
}
