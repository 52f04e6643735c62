package com.lorvito.smartbanking.app.ui.pelderex

import com.lorvito.smartbanking.app.ui.tokenPageAskedForTheKey
import com.lorvito.smartbanking.app.ui.tokenPageMakesTheKey
import com.lorvito.smartbanking.app.ui.tokenPageChallenge
import com.lorvito.smartbanking.app.ui.tokenPageSigns
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.lorvito.smartbanking.app.ui.deviceregistration.push.EnablePushFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.VascoModule
import app.pelderex.MobileApi
import com.github.barteksc.pdfviewer.PDFView
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.CameraPreviewFragment
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.ScannerActivitiesTest
import com.lorvito.smartbanking.app.ui.home.HomeFragment
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerActivity
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import com.google.gson.Gson
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import config.AppConfig
import host.biometric.HostFinger
import host.camera.CameraStandIn
import host.dp4mobile.TransactionServer
import host.gms.PlayServicesStandIn
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.pdf.PdfiumStandIn
import host.portal.PortalServer
import host.qrcronto.QRCrontoStandIn
import host.systemstate.SystemStateServer
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import net.garvevia.CookieConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The logged-in portal, reached from the started app, with the portal server's page and documents. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfiumStandIn::class, QRCrontoStandIn::class])
class PelderexFragmentTest {

    private val app = org.robolectric.RuntimeEnvironment.getApplication()
    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private val portal = PortalServer()
    private val transactions = TransactionServer()
    // The user of the tests that log in, with the token on this device.
    private val serial = "SB0042"
    private val user = IamServer.User("a1234567", "Secret1!", "ACT-1", serial)

    // A one-page PDF as a file holds it: header, objects, cross-reference table, trailer, end marker.
    private val pdf = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n" +
        "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n" +
        "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n" +
        "trailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()

    @Before
    fun startServers() {
        pauseFramesForCompose()
        HostKeyStore.install()
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        AppConfig.ServerConfigUrls.pelderexUrl = portal.start()
        iam.addUser(user)
        iam.bank = transactions
        VascoModule.instance.baseUrl = transactions.baseUrl()
    }

    @After
    fun stopServers() {
        CookieConfig.clearCookies()
        VascoModule.instance.baseUrl = null
        transactions.close()
        iam.stop()
        systemState.stop()
        portal.stop()
    }

    /** The app started behind its risk check, then the portal as the login opens it. */
    private fun portal(intent: Intent? = null, biometricUsers: ArrayList<java.io.Serializable> = arrayListOf()): Pair<MainActivity, PelderexFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val args = Bundle().apply {
            putParcelable("USERDATA_KEY", UserData("s1234", "secret", biometricUsers, "sg", false, false, false, null))
            putString("SERIAL_NUMBER_KEY", "SN-1")
        }
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        navHost.navController.navigate(R.id.action_loginFragment_to_pelderexFragment, args)
        frames()
        return activity to navHost.childFragmentManager.primaryNavigationFragment as PelderexFragment
    }

    private fun mainNav(activity: MainActivity) = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun webView(fragment: PelderexFragment) = fragment.requireView().findViewById<WebView>(R.id.pelderexWebView)!!

    private fun mobileApi(fragment: PelderexFragment) = shadowOf(webView(fragment)).getJavascriptInterface("MobileApi") as MobileApi

    @Test
    fun documentIsDownloadedWithTheSessionCookieAndShown() {
        val (_, fragment) = portal()
        assertEquals("http://127.0.0.1:${portalPort()}/sg/portal/", shadowOf(webView(fragment)).lastLoadedUrl)
        portal.documents["42"] = PortalServer.Document(pdf, "application/pdf", "statement.pdf")
        val url = portal.documentUrl("sg", "42")
        // The page's session, as the web view keeps its cookies.
        portal.openSession().forEach { CookieManager.getInstance().setCookie(url, it) }

        mobileApi(fragment).downloadMailboxPdf(url, "pdf", true)

        val pdfView = waitFor { findView<PDFView>(fragment.requireView())?.takeIf { it.pageCount > 0 } }
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.pelderexPdfContainer)!!.visibility)
        assertArrayEquals(pdf, fragment.viewModel.fileData)
        assertEquals("statement.pdf", fragment.viewModel.filename)
        assertEquals(1, pdfView.pageCount)
        assertTrue(pdfView.isShown)
    }

    @Test
    fun aFileNameSentWithoutQuotesIsTakenWithoutItsParameterName() {
        val (_, fragment) = portal()
        portal.documents["43"] = PortalServer.Document(pdf, "application/pdf", "statement.pdf", quoted = false)
        val url = portal.documentUrl("sg", "43")
        portal.openSession().forEach { CookieManager.getInstance().setCookie(url, it) }

        mobileApi(fragment).downloadMailboxPdf(url, "pdf", true)

        waitFor { findView<PDFView>(fragment.requireView())?.takeIf { it.pageCount > 0 } }
        assertEquals("statement.pdf", fragment.viewModel.filename)
    }

    @Test
    fun aDownloadWhenTheSessionHoldsNoCookiesShowsAnError() {
        val (_, fragment) = portal()
        portal.documents["44"] = PortalServer.Document(pdf, "application/pdf", "statement.pdf")

        mobileApi(fragment).downloadMailboxPdf(portal.documentUrl("sg", "44"), "pdf", true)

        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertFalse(fragment.viewModel.isDocumentOpen)
    }

    @Test
    fun documentsThatAreNoPdfOrOfAnotherTypeAreRefusedWithAnError() {
        val (_, fragment) = portal()
        // Cut before its end marker; the page's calls come on the web view's bridge thread.
        val cut = pdf.copyOf(pdf.size - 7)
        thread { mobileApi(fragment).showPdf(cut.joinToString("") { "%02x".format(it) }, "cut.pdf") }.join()
        frames()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        portal.documents["7"] = PortalServer.Document("<html/>".toByteArray(), "text/html", "page.html")
        val url = portal.documentUrl("sg", "7")
        portal.openSession().forEach { CookieManager.getInstance().setCookie(url, it) }
        mobileApi(fragment).downloadMailboxPdf(url, "pdf", true)
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

        assertFalse(fragment.viewModel.isDocumentOpen)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.pelderexPdfContainer)!!.visibility)
    }

    @Test
    fun shareWritesTheFileAndOpensTheChooserAfterTheShareInfoDialog() {
        val (activity, fragment) = portal()
        // The page hands the document over as hex.
        mobileApi(fragment).showPdf(pdf.joinToString("") { "%02x".format(it) }, "letter.pdf")
        waitFor { findView<PDFView>(fragment.requireView()) }

        click(activity, "Share")
        assertTrue(texts(activity).contains("Share document"))
        // "I agree": the dialog is not shown again.
        semanticsNodes(activity.window.decorView, merged = true)
            .first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        frames()
        click(activity, "Confirm")
        frames()

        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val file = File(activity.cacheDir, "attachments/letter.pdf")
        assertArrayEquals(pdf, file.readBytes())
        @Suppress("DEPRECATION")
        assertEquals(FileProvider.getUriForFile(activity, activity.getString(R.string.app_authority), file), send.getParcelableExtra(Intent.EXTRA_STREAM))
        assertTrue(fragment.viewModel.appPreferences.neverShowShareInfoDialogAgain())
    }

    @Test
    fun filesForThePageArePickedOrUploadedThroughTheInjectedScript() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "attachments/receipt.txt").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, -2, 3)) }
        val shared = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        val (activity, fragment) = portal(shared)

        mobileApi(fragment).webappHasFinishedLoading()
        frames()

        assertEquals("window.smartBankingShareWith.shareFile('[1, -2, 3]', 'Unknown filename');", shadowOf(webView(fragment)).lastEvaluatedJavascript)

        // The page's file input: the picker opens, and the file picked goes back to the page.
        var picked: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        shadowOf(webView(fragment)).webChromeClient.onShowFileChooser(webView(fragment), { picked = it }, params)
        frames()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        @Suppress("DEPRECATION")
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        frames()
        assertEquals(listOf(Uri.fromFile(file)), picked?.toList())
    }

    @Test
    fun bridgeCallsReachTheViewModel() {
        val user = BiometricUser("s1234", BiometricUser.DeviceKeys("pem", "token-1", "device-1"))
        val (_, fragment) = portal(biometricUsers = arrayListOf(user))
        val api = mobileApi(fragment)
        val preferences = fragment.viewModel.appPreferences
        preferences.storeBiometricUsers(Gson().toJson(EncryptedBiometricUsers(byteArrayOf(1), false)))

        assertEquals("s1234", api.getUser())
        assertEquals("http://127.0.0.1:${iamPort()}/sg/", fragment.viewModel.baseUrl.resolvedApiUrl)
        assertTrue(api.hasBiometricsActive())
        // The page switches biometric login off: the user's entry leaves the stored list.
        api.deactivateBiometrics()
        waitFor { Gson().fromJson(preferences.encryptedBiometricUsers, EncryptedBiometricUsers::class.java).takeIf { it.isEmpty } }
        assertFalse(api.hasBiometricsActive())
        api.disablePullToRefresh(true)
        frames()
        assertFalse(fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.pelderexRefresh)!!.isEnabled)

        api.error("upload failed")
        frames()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.endsWith(" upload failed"))
    }

    @Test
    fun closingADocumentShowsThePortalAgain() {
        val (activity, fragment) = portal()
        thread { mobileApi(fragment).showPdf(pdf.joinToString("") { "%02x".format(it) }, "letter.pdf") }.join()
        waitFor { findView<PDFView>(fragment.requireView()) }

        click(activity, "Close")

        assertEquals(R.id.pelderexFragment, mainNav(activity).currentDestination?.id)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.pelderexPdfContainer)!!.visibility)
        assertFalse(fragment.viewModel.isDocumentOpen)
    }

    @Test
    fun afterTheLogoutBackDoesNotReopenThePortal() {
        val (activity, fragment) = portal()
        val navController = mainNav(activity)
        // The login screen's own work is not this test's.
        (navController.graph.findNode(R.id.loginFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)

        thread { mobileApi(fragment).loggedOut() }.join()
        frames()

        assertEquals(R.id.loginFragment, navController.currentDestination?.id)
        assertEquals(R.id.mainFragment, navController.previousBackStackEntry?.destination?.id)
    }

    @Test
    fun biometricsEnrolledFromThePageStoreTheUserWhomTheNextStartLogsInWithTheFinger() {
        // A phone with an enrolled finger.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val (activity, fragment) = loggedIn()

        thread { mobileApi(fragment).startSettings("enrollBiometrics") }.join()
        frames()
        click(activity, "Activate biometrics")
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
        HostFinger.touch(activity)
        val key = tokenPageMakesTheKey(waitFor { tokenPageAskedForTheKey(activity.window.decorView) })

        waitFor { mainNav(activity).currentDestination?.id?.takeIf { it == R.id.registrationSuccessFragment } }
        // The login server knows the device key for the user.
        val token = iam.tokens.values.single { it.owner == user }
        assertEquals(key.second, token.jwk.get("x").asString)
        click(activity, "Continue")
        assertEquals(R.id.pelderexFragment, mainNav(activity).currentDestination?.id)

        // The next start: biometric login, the finger, the device key signs the login server's challenge.
        val enrolment = ShadowBiometricPrompt.getCurrentPrompt()
        val next = start()
        click(next, "Biometric login")
        waitFor { ShadowBiometricPrompt.getCurrentPrompt()?.takeIf { it !== enrolment } }
        HostFinger.touch(next)
        val home = mainNavFragment(next) as HomeFragment
        tokenPageSigns(home, waitFor { tokenPageChallenge(home.requireView()) }, key.first)
        waitFor { mainNav(next).currentDestination?.id?.takeIf { it == R.id.pelderexFragment } }
        assertEquals(user.username, mainNav(next).currentBackStackEntry!!.arguments!!.getParcelable<UserData>("USERDATA_KEY")!!.username)
    }

    @Test
    @Config(shadows = [PlayServicesStandIn.Availability::class, PlayServicesStandIn.Messaging::class],
        instrumentedPackages = ["com.google.android.gms.common", "com.google.firebase.messaging"])
    fun pushActivatedFromThePageRegistersTheTokensPushIdAndBackLeadsToThePortal() {
        val (activity, fragment) = loggedIn()

        thread { mobileApi(fragment).startSettings("activatePush") }.join()
        frames()
        click(activity, "Allow notifications")
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), allowPermissions(activity))

        assertEquals(activity.vascoWrapper.getVascoNotificationIdentifier(), waitFor { iam.pushId(user.username) })
        // As after a registration's push step, biometrics follow on this phone; the user declines them.
        waitFor { mainNav(activity).currentDestination?.id?.takeIf { it == R.id.activateBiometricFragment } }
        frames()
        click(activity, "Not now")
        waitFor { mainNav(activity).currentDestination?.id?.takeIf { it == R.id.registrationSuccessFragment } }
        activity.onBackPressedDispatcher.onBackPressed()
        frames()
        assertEquals(R.id.pelderexFragment, mainNav(activity).currentDestination?.id)
    }

    @Test
    fun thePushStepsWayHomeFindsTheLoginScreenOnTheBackStackAndLeavesOne() {
        val (activity, fragment) = loggedIn()
        thread { mobileApi(fragment).startSettings("activatePush") }.join()
        frames()
        val push = waitFor { mainNavFragment(activity) as? EnablePushFragment }

        // The step's way home (its browser branch's): back to the login screen below, none pushed over it.
        push.navigateToHome()
        frames()
        val stack = mainNav(activity).currentBackStack.value.map { it.destination.id }
        assertEquals(R.id.loginFragment, stack.last())
        assertEquals(1, stack.count { it == R.id.loginFragment })
    }

    @Test
    fun thePagesQrPaymentScanAsksForTheCameraThenStartsTheScannerAndTheScannedOrderGoesToThePage() {
        val (activity, fragment) = loggedIn()
        val order = "SPC\n0200\n1\nCH4431999123000889012\nS\nMax Muster's\n25.00\nCHF"

        thread { mobileApi(fragment).startQRPaymentScanning() }.join()
        frames()
        assertTrue(allowPermissions(activity).contains(Manifest.permission.CAMERA))
        val started = waitFor { generateSequence { shadowOf(activity).nextStartedActivityForResult }.lastOrNull() }
        assertEquals(QrPaymentScannerActivity::class.java.name, started.intent.component!!.className)
        // The scanner, started as the system starts it, sees the order's QR code.
        val scanner = Robolectric.buildActivity(QrPaymentScannerActivity::class.java, started.intent).setup().get()
        waitFor { scanner.supportFragmentManager.fragments.filterIsInstance<CameraPreviewFragment>().singleOrNull() }
            .analyze(CameraStandIn.yuvFrame(ScannerActivitiesTest.qrCode(order)))
        waitFor { scanner.isFinishing.takeIf { it } }
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        frames()

        assertEquals(R.id.pelderexFragment, mainNav(activity).currentDestination?.id)
        assertEquals("window.smartBankingPaymentScanningApi.saveScannedOrder('SWISS_QR_CODE', " +
            "'SPC\\n0200\\n1\\nCH4431999123000889012\\nS\\nMax Muster\\'s\\n25.00\\nCHF', 'true');",
            shadowOf(webView(fragment)).lastEvaluatedJavascript)
    }

    /** The app started (routed after the risk check), on a device whose token the login server activated. */
    private fun start(): MainActivity {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The user allows what the first start asks for.
        permissionRequest(activity)?.let { allowPermissions(activity, it) }
        // The device is online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        if (user.tokenKey == null) {
            val deviceCode = activity.vascoWrapper.distributeCrontoCode(IamServer.envelope(0, serial, user.activationSecret)).deviceCode!!
            activity.vascoWrapper.distributeCrontoCode(iam.deviceCodeEntered(user.username, deviceCode))
            user.devices += IamServer.Device("d1", "This phone")
        }
        activity.handleIntentPush(Intent())
        frames()
        waitFor { (app as App).appState().getCanLogin().value?.takeIf { it } }
        return activity
    }

    /** From the start the user logs in with username and password on the login screen and reaches the portal. */
    private fun loggedIn(): Pair<MainActivity, PelderexFragment> {
        val activity = start()
        val home = mainNavFragment(activity) as HomeFragment
        waitFor {
            // The fields take text once the screen knows that login is possible; each reports only changed text.
            val fields = semanticsNodes(home.requireView(), merged = false).filter { it.config.contains(SemanticsActions.SetText) }
            fields.takeIf { it.size >= 2 }?.let {
                it[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(user.username))
                it[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(user.password))
                frames()
                home.homeViewModel.password.takeIf { it == user.password }
            }
        }
        click(activity, "Log in")
        waitFor { mainNav(activity).currentDestination?.id?.takeIf { it == R.id.pelderexFragment } }
        frames()
        return activity to mainNavFragment(activity) as PelderexFragment
    }

    private fun mainNavFragment(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private fun permissionRequest(activity: MainActivity) =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.lastOrNull { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }

    /** The user allows, in the system's dialog, the permissions the app asked for last; returns them. */
    private fun allowPermissions(activity: MainActivity, request: ShadowActivity.IntentForResult = waitFor { permissionRequest(activity) }): List<String> =
        com.lorvito.smartbanking.app.ui.allowPermissions(activity, request).also { frames() }



    private fun iamPort() = Regex(":(\\d+)/").find(AppConfig.apiUrl)!!.groupValues[1]

    private fun portalPort() = Regex(":(\\d+)/").find(AppConfig.ServerConfigUrls.pelderexUrl)!!.groupValues[1]

    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun <T : Any> waitFor(read: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came within 10 s")
    }

    private inline fun <reified T : View> findView(view: View): T? = findView(view, T::class.java)

    private fun <T : View> findView(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it), type) } }
    }

    private fun click(activity: Activity, label: String) {
        val node = waitFor { semanticsNodes(activity.window.decorView, merged = true).firstOrNull { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label))
        } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    private fun texts(activity: Activity): List<String> =
        semanticsNodes(activity.window.decorView, merged = false).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }

    private fun semanticsNodes(view: View, merged: Boolean): List<SemanticsNode> {
        if (view is ViewRootForTest) {
            val root = if (merged) view.semanticsOwner.rootSemanticsNode else view.semanticsOwner.unmergedRootSemanticsNode
            return all(root)
        }
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it), merged) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
