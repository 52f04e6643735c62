package com.lorvito.smartbanking.app.ui.deviceregistration

import com.lorvito.smartbanking.app.ui.allowPermissions
import com.lorvito.smartbanking.app.ui.tokenPageAskedForTheKey
import com.lorvito.smartbanking.app.ui.tokenPageMakesTheKey
import com.lorvito.smartbanking.app.ui.sendToTheBackgroundAndBack
import android.Manifest
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.di.AppPreferencesProvider
import app.di.VascoModule
import com.google.gson.Gson
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.CameraPreviewFragment
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.crontoscan.CrontoCodeScannerActivity
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import config.AppConfig
import host.biometric.HostFinger
import host.camera.CameraStandIn
import host.dp4mobile.TransactionServer
import host.gms.PlayServicesStandIn
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.qrcronto.QRCrontoStandIn
import host.systemstate.SystemStateServer
import net.garvevia.CookieConfig
import app.webview2.WebAppBridge
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/**
 * Device registration from the app's start (behind the refused risk licence, through the app's own NO_RISK
 * branch) to the success screen, against the replacement login and transaction servers of one bank. The tests
 * stand for the host only: the user's typing, taps, finger and permission answers, the camera showing a code,
 * the bank's pages and the user's other device, and the token page's script (web views run no JavaScript here).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QRCrontoStandIn::class, PlayServicesStandIn.Availability::class, PlayServicesStandIn.Messaging::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.firebase.messaging"])
class DeviceRegistrationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private val transactions = TransactionServer()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun startServers() {
        pauseFramesForCompose()
        HostKeyStore.install()
        CookieConfig.clearCookies()
        // The token is bound to the device's id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        iam.bank = transactions
        VascoModule.instance.baseUrl = transactions.baseUrl()
        // The phone has a finger enrolled and is online; the user allowed the phone and the camera.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
    }

    @After
    fun stopServers() {
        CookieConfig.clearCookies()
        VascoModule.instance.baseUrl = null
        transactions.close()
        iam.stop()
        systemState.stop()
    }

    @Test
    fun aUserWithoutADeviceRegistersThroughTheOtpDeviceNamePushAndBiometricsSteps() {
        val user = iam.addUser(IamServer.User("Bmeier01", "Secret123", "ABCD-EFGH", "SER0001"))
        start()
        // Continue waits for both fields; a wrong password ends on its message, and the user tries again.
        assertFalse(enabled("Continue"))
        login("Bmeier01", "Wrong123")
        assertEquals("The username or the password is wrong. Please try again.", dialogMessage())
        otpAndDeviceName("Bmeier01", "Secret123", "Work phone")

        pushStep(user)
        biometrics(user)
        assertEquals(listOf("Work phone"), user.devices.map { it.label })
    }

    @Test
    fun notNowLeavesTheBiometricsStepForTheSuccessScreen() {
        val user = iam.addUser(IamServer.User("Bmeier02", "Secret123", "ABCD-EFGH", "SER0005"))
        start()
        otpAndDeviceName("Bmeier02", "Secret123", "Tablet")
        pushStep(user)

        click("Not now")
        waitForDestination(R.id.registrationSuccessFragment)
        assertEquals(listOf("Tablet"), user.devices.map { it.label })
        assertTrue(iam.tokens.isEmpty())
    }

    @Test
    fun aUserWhoMustChangeThePasswordChangesItInTheRegistrationAndRegisters() {
        val user = iam.addUser(IamServer.User("Bmeier03", "Secret123", "ABCD-EFGH", "SER0006", mustChangePassword = true))
        start()
        login("Bmeier03", "Secret123")

        // The change screen: the new password twice; back on the start screen the user logs in with it.
        waitForDestination(R.id.changePasswordFragment)
        // The app goes to the background there and comes back.
        sendToTheBackgroundAndBack(controller)
        type(0, "Better456")
        type(1, "Better456")
        click("Change password")
        waitForDestination(R.id.deviceRegistrationStartFragment)
        assertEquals("Better456", user.password)
        otpAndDeviceName("Bmeier03", "Better456", "Phone")
        pushStep(user)
        click("Not now")
        waitForDestination(R.id.registrationSuccessFragment)
        assertEquals(listOf("Phone"), user.devices.map { it.label })
    }

    @Test
    fun aRegistrationWhoseCodeWasScannedFromTheBrowserEndsOnTheLoginScreenAfterThePushStep() {
        iam.addUser(IamServer.User("Bmeier04", "Secret123", "ABCD-EFGH", "SER0007"))
        start()
        scan(transactions.enrol("SER0007", "ABCD-EFGH"), tap = "Scan activation code")
        otpAndDeviceName("Bmeier04", "Secret123", "Laptop")
        waitForDestination(R.id.enablePushFragment)
        click("Allow notifications")
        answerPermissions()
        waitForDestination(R.id.loginFragment)
    }

    /** The password checked, the OTP step sends the token's first answer (the device code of the login server's start code); the name. */
    private fun otpAndDeviceName(name: String, secret: String, device: String) {
        login(name, secret)
        waitForDestination(R.id.otpFragment)
        assertTrue(texts().contains("3 tries left"))
        click("OK")
        waitForDestination(R.id.deviceNameFragment)
        assertFalse(enabled("Continue"))
        type(0, device)
        click("Continue")
    }

    @Test
    fun aUserWithADeviceRegistersThroughTheDeviceCodeScanStartCodeImageAndCodeEntry() {
        val user = iam.addUser(IamServer.User("Kfrei002", "Secret456", "WXYZ-1234", "SER0002"))
        val oldPhone = IamServer.Device("d1", "Old phone").also { user.devices += it }
        start()
        login("Kfrei002", "Secret456")

        // The device code, entered at the bank; a code the bank made for another device code is refused by the token.
        waitForDestination(R.id.deviceCodeFragment)
        val deviceCode = texts().firstNotNullOf { Regex("at the bank.*: (\\d+)").find(it)?.groupValues?.get(1) }
        scan(iam.deviceCodeEntered("Kfrei002", deviceCode.reversed()))
        assertEquals("An unexpected error occurred. -300", dialogMessage())
        scan(iam.deviceCodeEntered("Kfrei002", deviceCode))

        // The scan start: the bank's request to confirm the new device, signed by the new token.
        waitForDestination(R.id.scanStartFragment)
        scan(transactions.transactionRequest("SER0002", "Activation", mapOf("Device" to "new"), null), tap = "Scan")

        // The code image, which the old phone reads; a wrong code ends on its message, the right one goes on.
        waitForDestination(R.id.crontoImageFragment)
        val image = navController().currentBackStackEntry!!.arguments!!.getString("CRONTO_IMAGE_KEY")!!
        click("Enter code")
        waitForDestination(R.id.enter_cronto_number_screen)
        type(0, "00000000")
        click("Confirm")
        assertEquals("An unexpected error occurred. -401", dialogMessage())
        type(0, oldPhone.codeFor(image))
        click("Confirm")

        waitForDestination(R.id.deviceNameFragment)
        type(0, "New phone")
        click("Continue")
        pushStep(user)
        biometrics(user)
        assertEquals(listOf("Old phone", "New phone"), user.devices.map { it.label })
    }

    @Test
    fun pastThreeWrongCodesTheLoginServerRefusesTheRightOne() {
        val user = iam.addUser(IamServer.User("Kfrei003", "Secret789", "WXYZ-5678", "SER0003"))
        val oldPhone = IamServer.Device("d1", "Old phone").also { user.devices += it }
        start()
        login("Kfrei003", "Secret789")
        waitForDestination(R.id.deviceCodeFragment)
        val deviceCode = texts().firstNotNullOf { Regex("at the bank.*: (\\d+)").find(it)?.groupValues?.get(1) }
        scan(iam.deviceCodeEntered("Kfrei003", deviceCode))
        waitForDestination(R.id.scanStartFragment)
        scan(transactions.transactionRequest("SER0003", "Activation", mapOf("Device" to "new"), null), tap = "Scan")
        waitForDestination(R.id.crontoImageFragment)
        val image = navController().currentBackStackEntry!!.arguments!!.getString("CRONTO_IMAGE_KEY")!!
        click("Enter code")
        waitForDestination(R.id.enter_cronto_number_screen)

        repeat(3) {
            type(0, "0000000$it")
            click("Confirm")
            dialogMessage()
        }
        type(0, oldPhone.codeFor(image))
        click("Confirm")
        assertEquals("Your access is locked. Please contact the support.", dialogMessage())
        assertEquals(R.id.enter_cronto_number_screen, navController().currentDestination?.id)
    }

    @Test
    fun aClientInOnboardingRegistersInTheWebPageAfterTheStart() {
        val user = iam.addUser(IamServer.User("Nweb0001", "Secret321", "JKLM-0001", "SER0004")).also { it.onboarding = true }
        start()
        login("Nweb0001", "Secret321")

        // The terms: the registration's web page, with its bridge.
        waitForDestination(R.id.biometricRegistrationStartFragment)
        val fragment = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        val page = fragment.requireView().findViewById<WebView>(R.id.biometricRegistrationWebView)!!
        val bridge = shadowOf(page).getJavascriptInterface("MobileApi") as WebAppBridge
        // A damaged code reaches the page as the token library's error; then the page's codes from the login server.
        bridge.activateCronto("01GG", "My phone", "127.0.0.1")
        assertEquals(-502, JSONObject(pageScript(page, "activateCrontoResult(")).getInt("errorCode"))
        bridge.activateCronto(pagePost("cronto/activation/start-challenge/retrieve").secureChannelChallenge(), "My phone", "127.0.0.1")
        val deviceCode = JSONObject(pageScript(page, "activateCrontoResult(")).getString("deviceCode")
        pagePost("cronto/activation/start", JSONObject().put("firstOtp", deviceCode))
        bridge.activateCronto(pagePost("cronto/activation/challenge/retrieve").secureChannelChallenge(), "My phone", "127.0.0.1")
        val otp = JSONObject(pageScript(page, "activateCrontoResult(")).getString("otp")
        pagePost("cronto/activation/complete", JSONObject().put("secondOtp", otp).put("label", "My phone"))

        // Biometrics: the finger, then the device key the token page makes goes to the login server.
        bridge.activateBiometric("My phone", "Nweb0001", true)
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
        HostFinger.touch(activity)
        val x = tokenPageMakesTheKey(waitFor { tokenPageAskedForTheKey(activity.window.decorView) }).second
        assertEquals("true", pageScript(page, "activateBiometricResult("))
        // Push: the permission asked and granted, the push id got and registered at the bank.
        bridge.activatePush()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), answerPermissions())
        assertEquals("true", pageScript(page, "activatePushResult("))

        bridge.registrationSuccessful()
        waitForDestination(R.id.loginFragment)
        assertEquals(listOf("My phone"), user.devices.map { it.label })
        assertEquals(x, iam.tokens.values.single { it.owner == user }.jwk.get("x").asString)
        assertEquals(activity.vascoWrapper.getVascoNotificationIdentifier(), iam.pushId("Nweb0001"))
    }

    /** A call of the page to the login server, in the app's session (the page has the app's cookies). */
    private fun pagePost(path: String, body: JSONObject = JSONObject()): JSONObject {
        val request = Request.Builder().url(AppConfig.apiUrl.replace("{countryCode}", "li") + "public/authentication/" + path)
            .header("Cookie", CookieConfig.cookieHeader()).post(body.toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { response ->
            assertTrue(response.isSuccessful)
            return JSONObject(response.body!!.string())
        }
    }

    private fun JSONObject.secureChannelChallenge() = getJSONObject("data").getJSONObject("attributes").getString("secureChannelChallenge")

    /** The argument of the next script of [call] the app runs on the page. */
    private fun pageScript(page: WebView, call: String): String {
        val prefix = "window.biometricRegistrationApi.$call"
        val script = waitFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith(prefix) && it != lastScript } }
        lastScript = script
        return script.removePrefix(prefix).removeSuffix(");")
    }

    private var lastScript: String? = null

    /** The push step, the permission asked and granted: the push id at the bank; then the biometrics step, once. */
    private fun pushStep(user: IamServer.User) {
        waitForDestination(R.id.enablePushFragment)
        click("Allow notifications")
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), answerPermissions())
        waitForDestination(R.id.activateBiometricFragment)
        // registered at the bank, with the push id the notification client got
        assertEquals(activity.vascoWrapper.getVascoNotificationIdentifier(), waitFor { iam.pushId(user.username) })
        frames()
        assertEquals(1, navController().currentBackStack.value.count { it.destination.id == R.id.activateBiometricFragment })
    }

    /** Biometrics with the finger and the device key the token page makes; then success. */
    private fun biometrics(user: IamServer.User) {
        click("Activate biometrics")
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
        HostFinger.touch(activity)
        val x = tokenPageMakesTheKey(waitFor { tokenPageAskedForTheKey(activity.window.decorView) }).second

        waitForDestination(R.id.registrationSuccessFragment)
        val token = iam.tokens.values.single { it.owner == user }
        assertEquals(x, token.jwk.get("x").asString)
        val preferences = AppPreferencesProvider.provide(activity)
        assertEquals(LoginMethod.WITHBIOMETRICS, preferences.loginMethod)
        assertFalse(Gson().fromJson(preferences.encryptedBiometricUsers, EncryptedBiometricUsers::class.java).isEmpty)
    }


    /** The app started (the user allows what it asks for), routed after NO_RISK with no activated token to the registration start. */
    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        ShadowLooper.idleMainLooper()
        answerPermissions()
        activity.handleIntentPush(Intent())
        waitForDestination(R.id.deviceRegistrationStartFragment)
    }

    private fun login(name: String, secret: String) {
        type(0, name)
        type(1, secret)
        click("Continue")
    }

    /** The user allows the permissions that the app asks for (the system's dialog); returns them. */
    private fun answerPermissions(): List<String> =
        allowPermissions(activity, startedForResult { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }).also { frames() }

    /** The next activity the app started for a result that [matches] (others, such as the risk error screen, are passed over). */
    private fun startedForResult(matches: (Intent) -> Boolean) =
        waitFor { generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { matches(it.intent) } }

    /** The camera shows the code to the scanner that the app started (with its button [tap]); its result goes back to the app. */
    private fun scan(code: String, tap: String? = "OK") {
        tap?.let { click(it) }
        val started = startedForResult { it.component?.className == CrontoCodeScannerActivity::class.java.name }
        val scanner = Robolectric.buildActivity(CrontoCodeScannerActivity::class.java, started.intent).setup().get()
        frames()
        scanner.supportFragmentManager.fragments.filterIsInstance<CameraPreviewFragment>().single()
            .analyze(CameraStandIn.yuvFrame(QRCrontoStandIn.colourCode(code, 6)))
        assertTrue(scanner.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        frames()
    }

    private fun navController(): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun waitForDestination(id: Int) {
        waitFor { navController().currentDestination?.id?.takeIf { it == id } }
        frames()
    }

    private fun type(field: Int, text: String) {
        nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[field]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        frames()
    }

    private fun button(text: String) =
        nodes().first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && all(node).any { it.text() == text } }

    private fun enabled(text: String) = !button(text).config.contains(SemanticsProperties.Disabled)

    private fun click(text: String) {
        button(text).config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    /** The message of the dialog on show, which the user then closes. */
    private fun dialogMessage(): String {
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.dismiss()
        frames()
        return message
    }

    private fun texts() = nodes().mapNotNull { it.text() }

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


    private fun nodes(): List<SemanticsNode> = semanticsNodes(activity.window.decorView)

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
