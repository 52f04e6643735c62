package bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/** Asks for a permission the Bluetooth reader needs; the answer comes back under REQUEST_CODE. */
public class PermissionRequester {
    public static final int REQUEST_CODE = 198;

    public static void requestPermission(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    /**
     * The permission was refused: while the system may still ask, nothing more is done (the help
     * dialog keeps its button); once it no longer asks, the app's settings page is opened.
     */
    public static void handleDenied(Activity activity, String permission) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
