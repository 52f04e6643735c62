package com.lorvito.smartbanking.app.ui.home

import android.Manifest
import androidx.navigation.fragment.NavHostFragment
import app.navigation.startScanner
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerActivity
import config.AppConfig
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.systemstate.SystemStateServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/** The start's gate in front of the login for the OS version; the QR payment scanner the screens start. */
@RunWith(RobolectricTestRunner::class)
class LoginGateTest {

    private val iam = IamServer()
    private val systemState = SystemStateServer()

    @Before
    fun startServers() {
        pauseFramesForCompose()
        HostKeyStore.install()
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
    }

    @After
    fun stopServers() {
        iam.stop()
        systemState.stop()
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun aTooOldOsStopsTheLogin() {
        start()
        val state = (RuntimeEnvironment.getApplication() as App).appState()

        // The system-state server's answer: the app is new enough, the OS (SDK 35) is not.
        state.minVersionResponse.value = JSONObject("""{"cdn":false,"android":{"minVersion":"1.0","minOSVersion":"99"}}""")
        waitFor { state.osNotSupported.value == true }
        assertEquals(false, state.appNeedsUpdate.value)
    }

    @Test
    fun theQrPaymentScannerStartsOnceItsPermissionsAreGranted() {
        val activity = start()
        val fragment = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        val app = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { shadowOf(activity).nextStartedActivity }.count()

        // Without the camera permission, the permissions are asked for first.
        fragment.startScanner(1327)
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)
        fragment.startScanner(1327)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QrPaymentScannerActivity::class.java.name, started.intent.component?.className)
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("nothing came within 10 s")
    }
}
