package com.lorvito.smartbanking.app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.talratia.TalratiaErrorActivity
import com.talratia.tas.tas
import config.AppConfig
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.systemstate.SystemStateServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The app started from its launcher activity, with the replacement servers up. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val iam = IamServer()
    private val systemState = SystemStateServer()

    @Before
    fun startServers() {
        // The start screen's progress indicator animates forever: frames only as the clock moves.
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
        tas.initialised = null
    }

    private fun start(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }

    @Test
    fun appStartsOnTheMainScreenAndOffersTheSettingsWhenThePhonePermissionIsDenied() {
        val activity = start().get()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(255, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_PHONE_STATE))

        activity.onRequestPermissionsResult(255, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_DENIED))
        frames()

        assertTrue(RuntimeEnvironment.getApplication() is App)
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        assertEquals(R.id.mainFragment, navHost.navController.currentDestination?.id)
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is MainFragment)
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.contains("Confirm your logins and payments securely on this device."))
    }

    @Test
    fun riskCheckEndsOnTheRiskErrorScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = start().get()

        val started = waitFor { startedErrorScreen(activity) }
                val errorScreen = Robolectric.buildActivity(TalratiaErrorActivity::class.java, started).setup().get()
        frames()
        val texts = texts(errorScreen)
        assertTrue(texts.toString(), texts.contains("Security check failed"))
        assertTrue(texts.toString(), texts.contains("The security check of this device could not be completed. The app cannot be used."))
    }

    @Test
    fun afterTheRiskCheckADeviceWithoutScreenLockIsRoutedToTheScreenLockNotice() {
        // No biometrics enrolled and no screen lock set.
        val biometrics = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(biometrics).setCanAuthenticate(false)
        val activity = start().get()

        // What runs after a NO_RISK result: the launch intent carries no push, so the app routes.
        activity.handleIntentPush(activity.intent)

        val started = waitFor { startedErrorScreen(activity) }
        val notice = Robolectric.buildActivity(TalratiaErrorActivity::class.java, started).setup().get()
        frames()
        val texts = texts(notice)
        assertTrue(texts.toString(), texts.contains("Screen lock required"))
        assertTrue(texts.toString(), texts.contains("OK"))
    }

    @Test
    fun afterTheRiskCheckADeviceWithoutTokenIsCheckedAgainThenRoutedToRegistration() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = start().get()
        assertFalse(activity.vascoWrapper.isDeviceActivated())

        // Routed after NO_RISK with no activated token: the risk items are checked again (from
        // behind the licence check) and the device goes to the registration, not home.
        tas.initialised = activity.applicationContext
        activity.handleIntentPush(Intent())

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        waitFor { navHost.navController.currentDestination?.id?.takeIf { it != R.id.mainFragment } }
        frames()
        assertEquals(R.id.deviceRegistrationStartFragment, navHost.navController.currentDestination?.id)
    }

    @Test
    fun logoutIsDueAfterTheScreenWasLockedForTheLockTime() {
        start()
        val powerManager = RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE) as PowerManager
        // The host's process lifecycle (its start-up provider does not run here): the app comes to the foreground.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // Locked for four minutes: no logout.
        shadowOf(powerManager).setIsInteractive(false)
        ScreenLockMonitor.setLastBackgroundTime(System.currentTimeMillis() - Duration.ofMinutes(4).toMillis())
        lockAndUnlock(process)
        assertFalse(App.shouldCloseScreens())

        // Locked for six minutes: the session must end.
        ScreenLockMonitor.setLastBackgroundTime(System.currentTimeMillis() - Duration.ofMinutes(6).toMillis())
        lockAndUnlock(process)
        assertTrue(App.shouldCloseScreens())
    }

    private fun lockAndUnlock(process: LifecycleRegistry) {
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /** The risk error screen among the activities started (the permission requests come first). */
    private fun startedErrorScreen(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }
            .firstOrNull { it.component?.className == TalratiaErrorActivity::class.java.name }

    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun <T : Any> waitFor(read: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came within 10 s")
    }

    private fun texts(activity: Activity): List<String> =
        semanticsNodes(activity.window.decorView).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
