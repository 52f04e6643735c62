package com.lorvito.smartbanking.app.ui.pelderex

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.biometric.BiometricCrypto
import app.document.DocumentViewModel
import app.pelderex.AccountApi
import app.pelderex.BrowserChromeClient
import app.pelderex.MobileApi
import app.pelderex.PelderexWebClient
import app.navigation.isBiometricAvailable
import app.navigation.startScanner
import app.navigation.startScannerIfGranted
import app.webscripts.WebCallScripts
import auth.biometric.ActivateBiometricViewModel
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import common.BaseFragment
import dialogs.UiDialogs
import kotlinx.coroutines.launch
import logging.AppLogger
import state.Level
import state.Phase

/**
 * The logged-in portal: the bank's web page with the app's bridges, and over it the PDF screens, on
 * their own back stack, of a document the page opens. Its view model is the injected one, shared
 * with the PDF screens.
 */
class PelderexFragment : BaseFragment() {

    lateinit var factory: DocumentViewModel

    lateinit var viewModel: DocumentViewModel

    private var webView: WebView? = null

    /** The registration's steps (biometrics, push), which the page's settings open for the logged-in user. */
    private val steps: ActivateBiometricViewModel by activityViewModels()

    // The PDF screens show while a document is open over their start (which has none).
    private val pdfScreensShown = NavController.OnDestinationChangedListener { controller, _, _ ->
        viewModel.isDocumentOpen = controller.previousBackStackEntry != null
        view?.findViewById<View>(R.id.pelderexPdfContainer)?.visibility = if (viewModel.isDocumentOpen) View.VISIBLE else View.GONE
    }

    private val pdfHost: NavHostFragment?
        get() = childFragmentManager.findFragmentById(R.id.pelderexPdfContainer) as NavHostFragment?

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory as T
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[DocumentViewModel::class.java]
        val arguments = requireArguments()
        @Suppress("DEPRECATION")
        arguments.getParcelable<UserData>("USERDATA_KEY")?.let { viewModel.userData = it }
        arguments.getString("SERIAL_NUMBER_KEY")?.let { viewModel.serialNumber = it }
        viewModel.uiDialogs = UiDialogs(requireActivity())
        viewModel.biometric = BiometricCrypto(requireActivity())
        viewModel.updateApiUrl()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_pelderex, container, false)
        val refresh = root.findViewById<SwipeRefreshLayout>(R.id.pelderexRefresh)!!
        val page = root.findViewById<WebView>(R.id.pelderexWebView)!!
        webView = page
        val client = PelderexWebClient(viewModel)
        page.settings.javaScriptEnabled = true
        page.settings.domStorageEnabled = true
        page.settings.userAgentString = viewModel.userAgent
        page.webViewClient = client
        page.webChromeClient = BrowserChromeClient(requireActivity(), requireContext(), viewModel)
        page.addJavascriptInterface(
            MobileApi(viewModel, requireContext(), MutableLiveData(false), lifecycleScope, viewModel.documentReaderSdk, viewModel.jsCodeLiveData),
            "MobileApi"
        )
        page.addJavascriptInterface(AccountApi(viewModel), "AccountApi")
        refresh.setOnRefreshListener {
            page.reload()
            refresh.isRefreshing = false
        }
        page.loadUrl(client.rootUrl)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The PDF screens' start also answers the page's file requests, so it stays attached while hidden.
        val host = pdfHost ?: NavHostFragment.create(R.xml.nav_graph_pelderex_pdf).also {
            childFragmentManager.beginTransaction().add(R.id.pelderexPdfContainer, it).setPrimaryNavigationFragment(it).commitNow()
        }
        // The PDF screens take the view model of their parent, the host: it is this one.
        ViewModelProvider(host, defaultViewModelProviderFactory)[DocumentViewModel::class.java]
        host.navController.addOnDestinationChangedListener(pdfScreensShown)
        viewModel.jsCodeLiveData.observe(viewLifecycleOwner) { (_, script) -> webView?.evaluateJavascript(script, null) }
        viewModel.jsLiveData.observe(viewLifecycleOwner) { disabled ->
            view.findViewById<SwipeRefreshLayout>(R.id.pelderexRefresh)!!.isEnabled = !disabled
        }
        viewModel.fileSharedLiveData.observe(viewLifecycleOwner) { uploadSharedFile() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow.collect { phase ->
                when (phase) {
                    Phase.Success -> showDocument()
                    Phase.Timeout -> findNavController().navigate(R.id.navigation_change_password)
                    // The page's startSettings: enrolling biometrics, activating push
                    Phase.Pending -> openStep(R.id.activateBiometricFragment)
                    Phase.Cancelled -> openStep(R.id.enablePushFragment)
                    else -> AppLogger.debug("Portal event $phase")
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commandFlow.collect { level ->
                when (level) {
                    Level.Medium -> ScreenLockMonitor.scheduleLogout(this@PelderexFragment)
                    Level.High, Level.Critical -> onBackNavigation()
                    // The page's startQRPaymentScanning: the scanner answers in onActivityResult.
                    Level.Unset -> startScanner(1327)
                    else -> AppLogger.debug("Portal command $level")
                }
            }
        }
        ScreenLockMonitor.onFragmentChanged(this)
    }

    // A file shared into the app goes to the page once the page has loaded.
    private fun uploadSharedFile() {
        val intent = requireActivity().intent
        if (viewModel.sharedFileUri.value == null && Intent.ACTION_SEND == intent?.action) {
            @Suppress("DEPRECATION")
            viewModel.sharedFileUri.value = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            intent.action = null
        }
        viewModel.handleSharedFile()
    }

    /**
     * A registration step for the logged-in user, with what the registration's start screens set
     * otherwise: the dialogs, the user's name, its token (serial number), the biometric keys and its
     * country's login server; as after a registration's push step, biometrics follow where the phone has them.
     */
    private fun openStep(step: Int) {
        steps.uiDialogs = viewModel.uiDialogs
        steps.username = viewModel.userData.username
        steps.serialNumber = viewModel.serialNumber
        steps.biometricCrypto = viewModel.biometric
        steps.biometricAvailable = isBiometricAvailable()
        steps.baseUrl.updateApiUrl(viewModel.baseUrl.apiUrlTemplate, viewModel.baseUrl.countryCode)
        findNavController().navigate(step)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The QR payment scanner asked for these: it starts once they are granted.
        startScannerIfGranted(permissions, requireContext(), 1327)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The QR payment scanner's result (902015) holds the scanned order, which goes to the page.
        val order = data?.getStringExtra("QR_PAYMENT_RESULT")
        if (requestCode == 1327 && resultCode == 902015 && order != null) {
            viewModel.runJavascript(WebCallScripts.ScanningScripts.saveScannedOrderScript(order))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showDocument() {
        pdfHost!!.navController.navigate(R.id.pelderexPdfFragment)
    }

    /** Leaves the portal for the login screen. */
    fun onBackNavigation() {
        ScreenLockMonitor.cancelPendingLogout()
        findNavController().navigate(R.id.action_logout_home)
    }

    override fun onDestroyView() {
        pdfHost?.navController?.removeOnDestinationChangedListener(pdfScreensShown)
        webView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        viewModel.deleteTempFiles()
        super.onDestroy()
    }
}
