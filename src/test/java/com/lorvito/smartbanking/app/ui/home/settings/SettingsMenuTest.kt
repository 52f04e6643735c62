package com.lorvito.smartbanking.app.ui.home.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import config.AppConfig
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.systemstate.SystemStateServer
import net.garvevia.CookieConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The settings menu and its screens, from the started app (behind the risk check). */
@RunWith(RobolectricTestRunner::class)
class SettingsMenuTest {

    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        pauseFramesForCompose()
        HostKeyStore.install()
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Settings are entered from home (the action HomeFragment takes).
        nav().navigate(R.id.action_loginFragment_to_settingsFragment, Bundle().apply { putBoolean("FROM_HOME", true) })
        frames()
    }

    @After
    fun stop() {
        iam.stop()
        systemState.stop()
    }

    @Test
    fun eachItemOfTheMenuOpensItsScreen() {
        assertTrue(tags().contains("settingsTitleText"))
        // Notifications and the registration screens are other jobs' fragments: plain fragments stand at their destinations.
        for (id in listOf(R.id.notificationsFragment, R.id.activateBiometricFragment, R.id.deviceRegistrationStartFragment)) {
            (nav().graph.findNode(id) as FragmentNavigator.Destination).setClassName(androidx.fragment.app.Fragment::class.java.name)
        }
        for ((tag, destination) in listOf("notificationsButton" to R.id.notificationsFragment, "addUserButton" to R.id.activateBiometricFragment,
            "contactButton" to R.id.contactFragment, "cookiesButton" to R.id.cookiesFragment,
            "environmentButton" to R.id.environmentsFragment, "deviceRegistrationButton" to R.id.deviceRegistrationStartFragment)) {
            click(tag)
            assertEquals(tag, destination, nav().currentDestination?.id)
            nav().popBackStack()
            frames()
            assertEquals(R.id.settingsFragment, nav().currentDestination?.id)
        }
        click("impressumButton")
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(activity.getString(R.string.tvSettingsGeneral), link.dataString)
    }

    @Test
    fun fromTheRegistrationStartTheMenuOffersNoAddingOfUsers() {
        assertTrue(tags().contains("addUserButton"))
        nav().navigate(R.id.action_deviceRegistrationStartFragment_to_settings_fragment, Bundle().apply { putBoolean("FROM_HOME", false) })
        frames()
        assertTrue(tags().contains("contactButton"))
        assertFalse(tags().contains("addUserButton"))
    }

    @Test
    fun contactStartsTheDialerAndOpensTheContactForm() {
        click("contactButton")
        click("contactPhoneNumberButton")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data?.scheme)
        assertTrue(dial.data.toString(), dial.data!!.schemeSpecificPart.isNotEmpty())
        click("contactFormLink")
        val form = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, form.action)
        assertEquals(activity.getString(R.string.hint_email), form.dataString)
    }

    @Test
    fun cookiesScreenOpensTheCookiePolicy() {
        click("cookiesButton")
        click("cookiesInfoText")
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals(activity.getString(R.string.url_cookies_policy), policy.dataString)
    }

    @Test
    fun logoutClearsCookiesAndSessionAndReturnsHome() {
        // Home is HomeFragment, another job's: a plain fragment stands at its destination here.
        (nav().graph.findNode(R.id.loginFragment) as FragmentNavigator.Destination).setClassName(androidx.fragment.app.Fragment::class.java.name)
        CookieConfig.cookies()["IAMSESSION"] = "IAMSESSION=abc; "
        nav().navigate(R.id.action_to_app_lock_graph)
        frames()
        assertTrue(CookieConfig.cookies().isEmpty())
        click("singleButton", "primaryButton")
        assertEquals(R.id.loginFragment, nav().currentDestination?.id)
    }

    private fun nav(): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun click(vararg tag: String) {
        val node = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) in tag && it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("no clickable ${tag.toList()} in ${tags()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    private fun tags() = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    private fun nodes(): List<SemanticsNode> = semanticsNodes(activity.window.decorView)

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
