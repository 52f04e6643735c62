package com.talratia.taz

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The risk SDK's package probe over the packages the device holds. */
@RunWith(RobolectricTestRunner::class)
class PackageProbeTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun install(name: String, flags: Int) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
        })
    }

    @Test
    fun userAppsLeaveSystemAppsOut() {
        install("com.example.user", 0)
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM)

        val user = PackageProbe.getInstalledPackageNames(context, true).toList()
        val all = PackageProbe.getAllPackageNames(context).toList()

        assertTrue("com.example.user" in user)
        assertFalse("com.example.system" in user)
        assertTrue(all.containsAll(listOf("com.example.user", "com.example.system")))
    }
}
