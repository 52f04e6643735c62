package com.lorvito.smartbanking.app.ui.deviceregistration

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.lorvito.smartbanking.app.ui.deviceregistration.start.DeviceRegistrationStartFragment
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.crontoscan.CrontoCodeScannerActivity
import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment
import android.provider.Settings
import android.hardware.biometrics.BiometricManager
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import host.biometric.HostFinger
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import androidx.lifecycle.ViewModelProvider
import android.view.ViewGroup
import android.webkit.WebView
import com.lorvito.domain.entity.iam7.request.RequestCheckPassword
import com.lorvito.domain.entity.iam7.request.RequestCheckUsername
import com.lorvito.domain.entity.iam7.response.PrivateKeyResponse
import com.lorvito.domain.entity.iam7.response.PublicKey
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import androidx.lifecycle.viewModelScope
import app.di.VascoModule
import app.webview2.WebAppBridge
import auth.biometric.ActivateBiometricViewModel
import com.lorvito.smartbanking.app.ui.MainActivity
import config.AppConfig
import host.dp4mobile.TransactionServer
import host.iam.IamServer
import host.keystore.HostKeyStore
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The registration web page's calls on its MobileApi bridge (WebView pages run no JavaScript here),
 * with the registration view model of the started app, and the scripts the app hands back to the page.
 */
@RunWith(RobolectricTestRunner::class)
class WebRegistrationBridgeTest {

    private val iam = IamServer()
    private lateinit var transactions: TransactionServer
    private lateinit var activity: MainActivity
    private lateinit var viewModel: ActivateBiometricViewModel
    private lateinit var bridge: WebAppBridge
    private val scripts = mutableListOf<String>()

    @Before
    fun start() {
        pauseFramesForCompose()
        HostKeyStore.install()
        // The token is bound to the device's id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        AppConfig.apiUrl = iam.start()
        transactions = TransactionServer()
        VascoModule.instance.baseUrl = transactions.baseUrl()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The bridge as the registration page's WebView gets it (WebViewSetupHelper).
        viewModel = ViewModelProvider(activity)[ActivateBiometricViewModel::class.java]
        bridge = WebAppBridge(viewModel, activity, viewModel.isDoingActions, viewModel.viewModelScope,
            viewModel.documentReaderSdk(), viewModel.jsInjections)
        viewModel.jsInjections.observeForever { (_, script) -> scripts.add(script) }
    }

    @After
    fun stop() {
        VascoModule.instance.baseUrl = null
        transactions.close()
        iam.stop()
    }

    @Test
    fun theActivationCodesOfThePageGoThroughTheTokenLibraryAndTheirAnswersBackToThePage() {
        val serial = "FDM7654321"
        bridge.activateCronto(transactions.enrol(serial, "100200300"), "My phone", "127.0.0.1")
        val deviceCode = crontoResult().getString("deviceCode")

        val step2 = transactions.instanceActivationCode(serial, deviceCode)
        bridge.activateCronto(step2, "My phone", "127.0.0.1")
        val otp = crontoResult().getString("otp")

        assertTrue(activity.vascoWrapper.isDeviceActivated())
        assertTrue("the transaction server accepts the OTP", transactions.checkSignature(serial, step2, otp))
        assertEquals(serial, bridge.getUser())
        assertEquals("My phone", viewModel.deviceName)
    }

    @Test
    fun aCodeTheTokenLibraryRefusesReachesThePageAsAnError() {
        bridge.activateCronto("01GG", "My phone", "127.0.0.1")

        val result = crontoResult()
        assertFalse(result.getBoolean("success"))
        assertEquals(-502, result.getInt("errorCode"))
        assertFalse(activity.vascoWrapper.isDeviceActivated())
    }

    @Test
    fun theLoginServerActivatesTheDeviceAndHoldsTheKeyTheTokenPageMade() {
        val user = iam.addUser(IamServer.User("Lmeier01", "Secret123", "ABCD-EFGH", "SER0001"))
        val events = mutableListOf<ActivateBiometricViewModel.OtpEvent>()
        viewModel.viewModelScope.launch { viewModel.events.collect { events.add(it) } }
        val presenter = viewModel.authPresenter()
        val start = runBlocking {
            viewModel.getIam7Repository().checkUsername(presenter.getBaseUrl(), RequestCheckUsername("Lmeier01"))
            viewModel.getIam7Repository().checkPasswordOrPin(presenter.getBaseUrl(), RequestCheckPassword("Secret123"))
            viewModel.getIam7Repository().getActivationStartChallenge(presenter.getBaseUrl()).data!!.attributes.secureChannelChallenge
        }
        // The start code goes through the app's token library; the user enters its device code at the bank.
        iam.deviceCodeEntered("Lmeier01", activity.vascoWrapper.distributeCrontoCode(start).deviceCode!!)

        presenter.checkActivationCode("ABCD-EFGH", false)
        waitFor { events.firstOrNull { it == ActivateBiometricViewModel.OtpEvent.NavigateNext } }
        presenter.fetchActivationChallenge("My phone")
        val challenge = waitFor { viewModel.activationResult.value }
        assertEquals("SER0001", viewModel.serialNumber)
        val otp = activity.vascoWrapper.distributeCrontoCode(challenge).otp!!
        presenter.checkActivationChallenge("SER0001", otp, "My phone", false)
        waitFor { events.firstOrNull { it == ActivateBiometricViewModel.OtpEvent.SuccessEvent } }
        assertEquals(listOf("My phone"), user.devices.map { it.label })

        // The token page is asked for a device key; what it answers (a P-256 key, PEM and JWK) is registered.
        val tokenPage = WebView(activity)
        activity.addContentView(tokenPage, ViewGroup.LayoutParams(1, 1))
        viewModel.attachTokenWebView(tokenPage)
        presenter.requestPrivateKeyGeneration()
        assertEquals("javascript:TokenHelper.generatePrivateKey(true)",
            waitFor { shadowOf(tokenPage).lastLoadedUrl.takeIf { it.startsWith("javascript:") } })
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val point = (keys.public as ECPublicKey).w
        val encoder = Base64.getUrlEncoder().withoutPadding()
        fun coordinate(value: BigInteger) = encoder.encodeToString(value.toByteArray().let { ByteArray(maxOf(0, 32 - it.size)) + it.copyOfRange(maxOf(0, it.size - 32), it.size) })
        val pem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(keys.private.encoded) + "\n-----END PRIVATE KEY-----"
        presenter.registerDeviceToken(PrivateKeyResponse(PublicKey("EC", "P-256", coordinate(point.affineX), coordinate(point.affineY)), pem))

        assertEquals(true, waitFor { viewModel.deviceRegistered.value })
        val token = iam.tokens.values.single()
        assertEquals(user, token.owner)
        assertEquals(coordinate(point.affineX), token.jwk.get("x").asString)
        assertEquals(token.id, viewModel.deviceToken!!.second)

        // A wrong activation code ends on the error.
        presenter.checkActivationCode("WRONG", false)
        assertEquals(-401, waitFor { viewModel.error.value })
    }

    @Test
    fun theRegistrationScreenLoadsThePageWithItsBridgeAndHandsTheTokenLibrarysAnswersToIt() {
        val serial = "FDM2468101"
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        // Past the risk check the app leads an unregistered device to the registration start; its terms step
        // opens the registration's web page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        navHost.navController.navigate(R.id.deviceRegistrationFragment, bundleOf("IS_NEW_APP_TAG" to true))
        waitFor { navHost.childFragmentManager.primaryNavigationFragment as? DeviceRegistrationStartFragment }
        viewModel.sendEvent(ActivateBiometricViewModel.OtpEvent.NavigateToTerms)
        val fragment = waitFor { navHost.childFragmentManager.primaryNavigationFragment as? BiometricRegistrationStartFragment }
        val page = fragment.requireView().findViewById<WebView>(R.id.biometricRegistrationWebView)!!
        assertEquals(AppConfig.baseUrl + "registration", shadowOf(page).lastLoadedUrl)
        assertEquals("file:///android_asset/token_helper.html",
            shadowOf(fragment.requireView().findViewById<WebView>(R.id.tokenHelperWebView)!!).lastLoadedUrl)
        val pageBridge = shadowOf(page).getJavascriptInterface("MobileApi") as WebAppBridge

        pageBridge.activateCronto(transactions.enrol(serial, "100200300"), "My phone", "127.0.0.1")
        val deviceCode = JSONObject(pageScript(page, "window.biometricRegistrationApi.activateCrontoResult(")).getString("deviceCode")

        // The page asks for the second code to be scanned; the scanner's result goes to the token library.
        pageBridge.scanCronto()
        val scan = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(CrontoCodeScannerActivity::class.java.name, scan.intent.component?.className)
        val step2 = transactions.instanceActivationCode(serial, deviceCode)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("output_result", step2))
        val otp = JSONObject("{\"otp\":" + pageScript(page, "window.crontoRegistrationApi.onScanCrontoComplete(") + "}").getString("otp")
        assertTrue(transactions.checkSignature(serial, step2, otp))
        assertTrue(activity.vascoWrapper.isDeviceActivated())

        // Biometrics: the page asks, the user's finger confirms, the page learns it.
        pageBridge.activateBiometric("My phone", "Lmeier01", true)
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
        HostFinger.touch(activity)
        assertEquals("true", pageScript(page, "window.biometricRegistrationApi.activateBiometricResult("))

        // Push: notifications are allowed, but the device has no notification id (the notification service was
        // not reached), so the transaction server registers none and the page learns push is off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        pageBridge.activatePush()
        assertEquals("false", pageScript(page, "window.biometricRegistrationApi.activatePushResult("))
        assertEquals(null, transactions.pushNotificationId(serial))
    }

    /** The argument of the last script the app ran on the page, once it is a call of [call]. */
    private fun pageScript(page: WebView, call: String): String =
        waitFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith(call) } }.removePrefix(call).removeSuffix(");")

    private fun <T : Any> waitFor(read: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came within 10 s")
    }

    /** The argument of the next activateCrontoResult call the app hands to the page. */
    private fun crontoResult(): JSONObject {
        val prefix = "window.biometricRegistrationApi.activateCrontoResult("
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            scripts.firstOrNull { it.startsWith(prefix) }?.let { script ->
                scripts.remove(script)
                return JSONObject(script.removePrefix(prefix).removeSuffix(");"))
            }
            Thread.sleep(50)
        }
        throw AssertionError("no result reached the page; scripts: $scripts")
    }
}
