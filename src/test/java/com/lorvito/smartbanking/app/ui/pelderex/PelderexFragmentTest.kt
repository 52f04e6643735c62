package com.lorvito.smartbanking.app.ui.pelderex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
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
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.pelderex.MobileApi
import com.github.barteksc.pdfviewer.PDFView
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.CameraPreviewFragment
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.ScannerActivitiesTest
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerActivity
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import com.google.gson.Gson
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import config.AppConfig
import host.camera.CameraStandIn
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.pdf.PdfiumStandIn
import host.portal.PortalServer
import host.qrcronto.QRCrontoStandIn
import host.systemstate.SystemStateServer
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The logged-in portal, reached from the started app, with the portal server's page and documents. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfiumStandIn::class, QRCrontoStandIn::class])
class PelderexFragmentTest {

    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private val portal = PortalServer()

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
    }

    @After
    fun stopServers() {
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
    fun enrollingBiometricsAndActivatingPushFromThePageOpenTheirSteps() {
        val (activity, fragment) = portal()
        val navController = mainNav(activity)

        thread { mobileApi(fragment).startSettings("enrollBiometrics") }.join()
        frames()
        assertEquals(R.id.activateBiometricFragment, navController.currentDestination?.id)

        navController.popBackStack()
        frames()
        thread { mobileApi(fragment).startSettings("activatePush") }.join()
        frames()
        assertEquals(R.id.enablePushFragment, navController.currentDestination?.id)
    }

    @Test
    fun thePagesQrPaymentScanStartsTheScannerAndTheScannedOrderGoesToThePage() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)
        val (activity, fragment) = portal()
        val order = "SPC\n0200\n1\nCH4431999123000889012\nS\nMax Muster's\n25.00\nCHF"

        thread { mobileApi(fragment).startQRPaymentScanning() }.join()
        frames()
        val started = shadowOf(activity).nextStartedActivityForResult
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
        val node = semanticsNodes(activity.window.decorView, merged = true).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label))
        }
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
