package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the camera permission, then starts the capture screen named by the extra
 * "camActivityType" with "PermissionGranted", "AnyCameraAvailable" and "cameraID", and closes.
 */
public class CameraPermissionsActivity extends Activity {
    public static final int CAMERA_PERMISSION_REQUEST = 199;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCapture(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            startCapture(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void startCapture(boolean granted) {
        Class<?> target = (Class<?>) getIntent().getSerializableExtra("camActivityType");
        if (target != null) {
            Intent intent = new Intent(this, target);
            intent.putExtra("PermissionGranted", granted);
            intent.putExtra("AnyCameraAvailable", getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
            intent.putExtra("cameraID", getIntent().getIntExtra("cameraID", -1));
            startActivity(intent);
        }
        finish();
    }
}
