package bluetooth;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks for a permission the Bluetooth reader needs; the answer comes back under REQUEST_CODE. */
public class PermissionRequester {
    public static final int REQUEST_CODE = 198;

    public static void requestPermission(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }
}
