package com.lorvito.smartbanking.app.ui.deviceregistration

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Device registration from the app's start, against the replacement login server. */
@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {

    private val iam = IamServer()
    private val systemState = SystemStateServer()

    @Before
    fun startServers() {
        ShadowChoreographer.setPaused(true)
        HostKeyStore.install()
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        iam.addUser(IamServer.User("Lmeier01", "Secret123", "ABCD-EFGH", "SER0001"))
    }

    @After
    fun stopServers() {
        iam.stop()
        systemState.stop()
    }

    /** Where the app leads a device that is not registered once the risk check found no risk. */
    private fun registrationStart(): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        navController(activity).navigate(R.id.deviceRegistrationFragment, bundleOf("IS_NEW_APP_TAG" to true))
        frames()
        assertEquals(R.id.deviceRegistrationStartFragment, navController(activity).currentDestination?.id)
        return activity
    }

    /** Username and password typed on the registration start, then Continue. */
    private fun login(activity: MainActivity, name: String, secret: String) {
        val (username, password) = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        username.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(name))
        password.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(secret))
        frames()
        click(activity, "Continue")
    }

    @Test
    fun usernameAndPasswordCheckedAtTheLoginServerLeadToTheOtpStep() {
        val activity = registrationStart()
        login(activity, "Lmeier01", "Secret123")

        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.otpFragment } }
        frames()
        val texts = nodes(activity).mapNotNull { it.text() }
        assertTrue(texts.toString(), texts.contains("3 tries left"))
        assertEquals(0, iam.user("Lmeier01").failedAttempts)
    }

    @Test
    fun aWrongPasswordEndsOnItsError() {
        val activity = registrationStart()
        login(activity, "Lmeier01", "Wrong123")

        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("The username or the password is wrong. Please try again.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(1, iam.user("Lmeier01").failedAttempts)
        assertEquals(R.id.deviceRegistrationStartFragment, navController(activity).currentDestination?.id)
    }

    private fun navController(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun click(activity: Activity, text: String) {
        val button = nodes(activity).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && all(node).any { it.text() == text } }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun <T : Any> waitFor(read: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came within 10 s")
    }

    private fun nodes(activity: Activity): List<SemanticsNode> = semanticsNodes(activity.window.decorView)

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
