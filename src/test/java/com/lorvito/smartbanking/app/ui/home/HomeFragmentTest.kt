package com.lorvito.smartbanking.app.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import app.di.VascoModule
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import config.AppConfig
import host.dp4mobile.TransactionServer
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The login screen (home) behind the risk check, on a device whose token is activated. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val serial = "SB0042-7"
    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private lateinit var transactions: TransactionServer

    @Before
    fun startServers() {
        ShadowChoreographer.setPaused(true)
        HostKeyStore.install()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        transactions = TransactionServer()
        VascoModule.instance.baseUrl = transactions.baseUrl()
    }

    @After
    fun stopServers() {
        VascoModule.instance.baseUrl = null
        transactions.close()
        iam.stop()
        systemState.stop()
    }

    /** The app started; its token activated as the registration leaves it; routed after the risk check. */
    private fun startOnHome(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val deviceCode = activity.vascoWrapper.distributeCrontoCode(transactions.enrol(serial, "CN-881234")).deviceCode!!
        activity.vascoWrapper.distributeCrontoCode(transactions.instanceActivationCode(serial, deviceCode))
        activity.handleIntentPush(Intent())
        frames()
        return activity
    }

    @Test
    fun anActivatedDeviceIsRoutedToTheLoginScreen() {
        val activity = startOnHome()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        assertEquals(R.id.loginFragment, navHost.navController.currentDestination?.id)
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is HomeFragment)
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.contains("Log in"))
    }



    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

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
