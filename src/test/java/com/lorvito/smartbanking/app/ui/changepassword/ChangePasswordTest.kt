package com.lorvito.smartbanking.app.ui.changepassword

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.fragment.NavHostFragment
import com.lorvito.domain.entity.iam7.request.RequestCheckCredentials
import com.lorvito.domain.repository.Iam7Repository
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.DaggerAppComponent
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import config.AppConfig
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.systemstate.SystemStateServer
import kotlinx.coroutines.runBlocking
import net.garvevia.ApiUrlHolder
import net.garvevia.CookieConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import registration.DeviceRegistrationListener
import java.util.concurrent.TimeUnit

/** The mandatory password change of a login, against the login-server replacement. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    class Recorder : DeviceRegistrationListener {
        val changed = mutableListOf<String>()
        override fun onPasswordChanged(newPassword: String) { changed.add(newPassword) }
    }

    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private val recorder = Recorder()
    private lateinit var activity: MainActivity
    private lateinit var user: IamServer.User

    @Before
    fun start() = runBlocking {
        pauseFramesForCompose()
        HostKeyStore.install()
        CookieConfig.clearCookies()
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        user = iam.addUser(IamServer.User("Lmeier01", "Secret123", "ABCD-EFGH", "SER0001", mustChangePassword = true))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The login that asks for the change, through the app's own login-server client.
        val baseUrl = ApiUrlHolder(AppConfig.serverConfigUrl()).apply { updateApiUrl(apiUrlTemplate, "li") }.resolvedApiUrl!!
        val repository = ((activity.application as App).generatedComponent() as DaggerAppComponent.AppComponentImpl)
            .iam7RepositoryProvider.get() as Iam7Repository
        assertEquals("MANDATORY_PASSWORD_CHANGE", repository.checkCredentials(baseUrl, RequestCheckCredentials("Lmeier01", "Secret123")).meta!!.nextAuthStep)
        // What HomeFragment hands the change password screen.
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
            .navigate(R.id.action_loginFragment_to_mandatoryPasswordChangeFragment, Bundle().apply {
                putString("OLD_PASSWORD_KEY", "Secret123")
                putString("BASE_URL_KEY", baseUrl)
                putSerializable("PASSWORD_CHANGE_CALLBACK_KEY", recorder)
            })
        frames()
    }

    @After
    fun stop() {
        iam.stop()
        systemState.stop()
    }

    @Test
    fun aGoodNewPasswordIsAcceptedAndHandedBack() {
        submit("Better456")
        assertEquals(listOf("Better456"), recorder.changed)
        assertEquals("Better456", user.password)
    }

    @Test
    fun aWeakNewPasswordIsRefusedWithTheServersError() {
        submit("short1")
        assertTrue(recorder.changed.isEmpty())
        assertEquals("Secret123", user.password)
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    private fun submit(password: String) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsProperties.TestTag) == "timTextInputEditText_password" }
        assertEquals(2, fields.size)
        fields.forEach { it.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(password)) }
        frames()
        val button = nodes().first {
            it.config.getOrNull(SemanticsProperties.TestTag) in listOf("singleButton", "primaryButton") && it.config.getOrNull(SemanticsActions.OnClick) != null
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        repeat(50) {
            frames()
            if (recorder.changed.isNotEmpty() || ShadowAlertDialog.getLatestAlertDialog() != null) return
            Thread.sleep(50)
        }
    }

    private fun frames() = repeat(5) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun nodes(): List<SemanticsNode> = semanticsNodes(activity.window.decorView)

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
