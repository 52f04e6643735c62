package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Runtime permission checks of the scanners. */
object PermissionHelper {
    /** True when the activity holds every one of [permissions]. */
    @JvmStatic
    fun arePermissionsGranted(activity: Activity, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
}
