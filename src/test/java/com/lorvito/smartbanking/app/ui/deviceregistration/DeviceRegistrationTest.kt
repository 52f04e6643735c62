package com.lorvito.smartbanking.app.ui.deviceregistration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.provider.Settings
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
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import auth.biometric.ActivateBiometricViewModel
import config.AppConfig
import android.hardware.biometrics.BiometricManager
import app.di.AppPreferencesProvider
import com.google.gson.Gson
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.domain.entity.LoginMethod
import host.biometric.HostFinger
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import host.dp4mobile.TransactionServer
import host.gms.PlayServicesStandIn
import host.iam.IamServer
import app.di.VascoModule
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config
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
        pauseFramesForCompose()
        HostKeyStore.install()
        // The token is bound to the device's id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        iam.addUser(IamServer.User("Lmeier01", "Secret123", "ABCD-EFGH", "SER0001"))
        iam.addUser(IamServer.User("Kfrei02", "Secret456", "WXYZ-1234", "SER0002")).devices += IamServer.Device("d1", "Old phone")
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
    fun aWrongOtpEndsOnItsErrorAndCostsATry() {
        val activity = registrationStart()
        login(activity, "Lmeier01", "Secret123")
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.otpFragment } }
        frames()
        // the OTP the screen holds (nothing on it types one), sent by its button
        ViewModelProvider(activity)[ActivateBiometricViewModel::class.java].setOtpValue("WRONG-0000")
        click(activity, "OK")

        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("The login failed. Please try again later.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        frames()
        assertTrue(nodes(activity).any { it.text() == "2 tries left" })
        assertEquals(R.id.otpFragment, navController(activity).currentDestination?.id)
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

    /** A user with a device already: the device code screen shows the code the token library made of the server's start code. */
    private fun deviceCodeShown(activity: MainActivity): String {
        login(activity, "Kfrei02", "Secret456")
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.deviceCodeFragment } }
        frames()
        return nodes(activity).firstNotNullOf { node -> node.text()?.let { Regex("at the bank.*: (\\d{12})").find(it)?.groupValues?.get(1) } }
    }

    /** The scanner's result for the screen shown: the activation code in it. */
    private fun scan(activity: MainActivity, requestCode: Int, code: String) {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        @Suppress("DEPRECATION")
        navHost.childFragmentManager.primaryNavigationFragment!!.onActivityResult(requestCode, Activity.RESULT_OK, Intent().putExtra("output_result", code))
        frames()
    }

    @Test
    fun theActivationCodeTheBankShowsForTheDeviceCodeActivatesTheTokenAndLeadsToTheScanStep() {
        val activity = registrationStart()
        scan(activity, 87534, iam.deviceCodeEntered("Kfrei02", deviceCodeShown(activity)))

        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.scanStartFragment } }
        frames()
        assertTrue(nodes(activity).any { it.text() == "Scan the activation code the bank shows you next." })
    }

    @Test
    fun anActivationCodeMadeForAnotherDeviceCodeEndsOnItsError() {
        val activity = registrationStart()
        val shown = deviceCodeShown(activity)
        scan(activity, 87534, iam.deviceCodeEntered("Kfrei02", shown.map { '0' + ('9' - it) }.joinToString("")))

        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // the token library refuses to activate its instance (-300)
        assertEquals("An unexpected error occurred. -300", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(R.id.deviceCodeFragment, navController(activity).currentDestination?.id)
    }

    @Test
    fun theDeviceNameGoesWithTheActivationAndTheLoginServerRegistersTheDevice() {
        val activity = registrationStart()
        scan(activity, 87534, iam.deviceCodeEntered("Kfrei02", deviceCodeShown(activity)))
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.scanStartFragment } }
        // the letter's code on the OTP step (its button sends the OTP the screen holds)
        navController(activity).navigate(R.id.otpFragment)
        frames()
        val viewModel = ViewModelProvider(activity)[ActivateBiometricViewModel::class.java]
        viewModel.setOtpValue("WXYZ-1234")
        viewModel.retryOtp(viewModel.currentOtpRequest())
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.deviceNameFragment } }
        frames()
        nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Work phone"))
        frames()
        click(activity, "Continue")

        // on to the push step
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.enablePushFragment } }
        assertEquals(listOf("Old phone", "Work phone"), iam.user("Kfrei02").devices.map { it.label })
    }

    @Test
    @Config(shadows = [PlayServicesStandIn.Availability::class, PlayServicesStandIn.Messaging::class],
        instrumentedPackages = ["com.google.android.gms.common", "com.google.firebase.messaging"])
    fun thePushStepRegistersTheDevicesNotificationIdAtTheTransactionServer() {
        TransactionServer().use { transactions ->
            VascoModule.instance.baseUrl = transactions.baseUrl()
            val activity = registrationStart()
            // the token activated with the bank's two codes, as the registration's scan steps do
            runBlocking {
                val deviceCode = activity.vascoWrapper.distributeCrontoCode(transactions.enrol("SER0003", "CN-1")).deviceCode!!
                activity.vascoWrapper.distributeCrontoCode(transactions.instanceActivationCode("SER0003", deviceCode))
            }
            ViewModelProvider(activity)[ActivateBiometricViewModel::class.java].serialHandler.handleSerial("SER0003")
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // the phone is online
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
            // the push step, where the device name step leads (that test's token is the login server's)
            navController(activity).navigate(R.id.navigation_registration_success)

            val registered = waitFor { transactions.pushNotificationId("SER0003") }
            assertEquals(activity.vascoWrapper.getVascoNotificationIdentifier(), registered)
            // on to the biometrics step (the phone has them)
            assertEquals(R.id.activateBiometricFragment, navController(activity).currentDestination?.id)
            VascoModule.instance.baseUrl = null
        }
    }

    @Test
    fun theUsersFingerActivatesBiometricsAndTheUserIsStoredUnderIt() {
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val activity = registrationStart()
        login(activity, "Lmeier01", "Secret123")
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.otpFragment } }
        navController(activity).navigate(R.id.navigation_biometric_activation)
        frames()
        click(activity, "Activate biometrics")
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
        HostFinger.touch(activity)

        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.registrationSuccessFragment } }
        val preferences = AppPreferencesProvider.provide(activity)
        assertEquals(LoginMethod.WITHBIOMETRICS, preferences.loginMethod)
        assertEquals(false, Gson().fromJson(preferences.encryptedBiometricUsers, EncryptedBiometricUsers::class.java).isEmpty)
    }

    /** The code entry after the password check, the bank's code scanned and the code image shown; the code typed and confirmed. */
    private fun codeEntered(code: String): MainActivity {
        val activity = registrationStart()
        login(activity, "Lmeier01", "Secret123")
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.otpFragment } }
        navController(activity).navigate(R.id.scanStartFragment)
        frames()
        scan(activity, 149863, IamServer.envelope(0, "SER0001", iam.user("Lmeier01").activationSecret))
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.crontoImageFragment } }
        click(activity, "Enter code")
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.enter_cronto_number_screen } }
        frames()
        nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
        frames()
        click(activity, "Confirm")
        return activity
    }

    @Test
    fun aScannedCodeLeadsThroughTheCodeImageToTheCodeEntryWhichTakesTheRightCodeAndEndsAWrongOneOnItsError() {
        val right = codeEntered("ABCD-EFGH")
        waitFor { navController(right).currentDestination?.id?.takeIf { it == R.id.activateBiometricFragment } }

        val wrong = codeEntered("ABCD-0000")
        val viewModel = ViewModelProvider(wrong)[ActivateBiometricViewModel::class.java]
        assertEquals(-401, waitFor { viewModel.error.value })
        assertEquals(R.id.enter_cronto_number_screen, navController(wrong).currentDestination?.id)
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
