package device

import android.content.Context
import android.os.Build
import java.io.File

/**
 * A device counts as rooted when its build is signed with test keys or an su binary is on one of
 * the usual paths.
 */
object RootDetector {

    private val suPaths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk")

    @JvmStatic
    fun isDeviceRooted(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
