/*
 * Drives the biometric device-registration screen: on the first view creation it configures the
 * shared view model, sets up the registration web view and starts observing view-model events,
 * states and LiveData. On destroy the root view is cached, so later creations return that same
 * view and take a shorter restore path. QR scan results come back through onActivityResult and
 * feed the view model. A granted notification permission leads to SDK registration and then an
 * activation-service call. The registration response closes the flow and runs the callback stored
 * when the password-change event arrived.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.BaseMainActivity
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import kotlinx.coroutines.launch
import javax.inject.Inject
import common.BaseFragment
import base.ScreenDefaults
import app.biometric.BiometricConfig
import app.biometric.BiometricCrypto
import app.ui.components.RedesignedLgtScreen
import databinding.BiometricRegistrationStartBinding
import dialogs.UiDialogs
import registration.DeviceRegistrationListener
import logging.AppLogger
import app.navigation.checkAndRequestPermissions
import app.navigation.finishIfNoBackStack
import app.navigation.isBiometricAvailable
import app.navigation.requestNotificationPermission
import app.navigation.startScanner
import okhttp3.Headers
import push.PushRegistry
import state.Level
import auth.biometric.ActivateBiometricViewModel
import auth.biometric.Iam7ViewModelFactory
import app.web.WebViewSetupHelper

class BiometricRegistrationStartFragment : BaseFragment(), DeviceRegistrationListener {
    /**
     * Set to true only on the first view setup. While it stays true, an Unset state level resets
     * the registration.
     */
    private var registrationInProgress = false
    /**
     * Assigned only in the first onCreateView and never cleared, so the later !! uses still reach
     * the same inflated views that savedView returns.
     */
    private var binding: BiometricRegistrationStartBinding? = null
    /**
     * Root view cached in onDestroyView. It is read only once savedViewState is no longer empty.
     */
    private lateinit var savedView: View
    private val viewModel: ActivateBiometricViewModel by activityViewModels()
    /**
     * Empty until the first onDestroyView stores view.toString() here. From then on, both
     * onCreateView and onViewCreated take the restore branch.
     */
    private var savedViewState: String = ""

    @Inject
    lateinit var viewModelFactory: Iam7ViewModelFactory

    /**
     * Called only from the stateLevels collector. It clears the busy and started flags and the web
     * view history so a new registration can begin from a clean web view.
     */
    private fun resetRegistrationState() {
        viewModel.setBusy(false)
        registrationInProgress = false
        binding!!.biometricRegistrationWebView.clearHistory()
        viewModel.registrationStarted = false
    }

    /**
     * Posting defers the script to the web view's message queue on the UI thread. The evaluation
     * result is only logged, never returned.
     */
    private fun evaluateJavascriptAsync(code: String) {
        binding!!.biometricRegistrationWebView.post {
            binding!!.biometricRegistrationWebView.evaluateJavascript(code) { result ->
                AppLogger.info("evaluate js code result: $result")
            }
        }
    }

    /**
     * Runs when a Critical state level arrives. The App-wide biometric flag is cleared before
     * setup starts, and onResume refreshes state only while that flag is set.
     */
    private fun beginBiometricSetup() {
        viewModel.setBusy(true)
        App.setBiometricFlag(false)
        viewModel.biometricSetup.start()
    }

    private fun navigateBack() {
        findNavController().navigate(2131361853)
    }

    fun refreshViewModel() = viewModel.refreshState()

    /**
     * Runs only on the first view creation. If the legacy argument is missing, getBoolean yields
     * false and legacy mode is left unset.
     */
    private fun setupViewModel() {
        viewModel.registrationStarted = true
        viewModel.biometricCrypto = BiometricCrypto(requireActivity())
        viewModel.uiDialogs = UiDialogs(requireActivity())
        viewModel.biometricAvailable = isBiometricAvailable()
        if (arguments?.getBoolean(STRING_KEY_LEGACY_BIOMETRIC_REGISTRATION) == true) {
            viewModel.setLegacyCode("L1234567")
            viewModel.setLegacyMode(true)
        }
    }

    /**
     * Passes the current password, the server URL and this fragment as the password-change
     * callback to the destination screen.
     */
    private fun navigateToPasswordChange() {
        viewModel.setPasswordChangeActive(true)
        val destinationId = R.id.action_biometricRegistrationStartFragment_to_changePasswordFragment
        val passwordChangeBundle = bundleOf(
            STRING_KEY_IS_NON_ASCII_PW to false,
            STRING_KEY_OLD_PASSWORD to viewModel.currentPassword,
            STRING_KEY_BASE_URL to viewModel.serverConfig.url,
            STRING_KEY_PASSWORD_CHANGE_CALLBACK to this
        )
        findNavController().navigate(destinationId, passwordChangeBundle)
    }

    private fun startQrScanner() = startScanner(QR_CODE_SCANNER_REQUEST_CODE)

    /**
     * For the scanner request code there are three outcomes. RESULT_CANCELED is only logged, a
     * null Intent is logged as an error, and resultCode 2 reads the serialized scanner exception.
     * Any other code, e.g. RESULT_OK (-1), parses the scanned string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            QR_CODE_SCANNER_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    AppLogger.info("Scanning cronto code cancelled")
                } else if (data == null) {
                    AppLogger.error(NullPointerException("data is null!"))
                } else {
                    if (resultCode == 2) {
                        val vmException =
                            data.getSerializableExtra("output_exception") as QRCodeScannerSDKException
                        AppLogger.error(vmException)
                        // Both the error code and its string form go to the view model; no message
                        // text is taken from the exception.
                        viewModel.setErrorCode(vmException.errorCode)
                        viewModel.setErrorMessage(vmException.errorCode.toString())
                    } else {
                        val scannerInput =
                            data.getStringExtra("output_result")
                        val serialNumber =
                            DigipassSDK.parseSecureChannelMessage(scannerInput).message.serialNumber
                        viewModel.setProcessing(true)
                        viewModel.processScanResult(scannerInput!!)
                        viewModel.serialRegistrar.register(serialNumber)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        if (savedViewState.isEmpty()) {
            binding = BiometricRegistrationStartBinding.inflate(inflater, container, false)
            binding!!.composeView.apply {
                // Disposes the composition when the view tree's lifecycle is destroyed rather than
                // when the view detaches.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    // The screen content is composed only while the view model reports the screen
                    // enabled.
                    if (viewModel.isScreenEnabled()) {
                        RedesignedLgtScreen(
                            showLogo = viewModel.isScreenEnabled(),
                            content = ScreenDefaults.content()
                        )
                    }
                }
            }
            binding!!.root
        } else {
            savedView
        }

    override fun onDestroy() = super.onDestroy()

    override fun onDestroyView() {
        super.onDestroyView()
        // Makes savedViewState non-empty, switching every later onCreateView and onViewCreated to
        // the restore path.
        savedViewState = view.toString()
        savedView = view!!
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only NOTIFICATION_PERMISSION_REQUEST_CODE is handled; any other code is logged and
        // ignored.
        when (requestCode) {
            NOTIFICATION_PERMISSION_REQUEST_CODE -> {
                checkAndRequestPermissions(
                    permissions,
                    requireContext(),
                    NOTIFICATION_PERMISSION_REQUEST_CODE,
                    successCallback = { onPermissionGranted() },
                    failCallback = { onPermissionDenied() }
                )
            }

            else -> AppLogger.info("Request code not handled: $requestCode")
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh is skipped after beginBiometricSetup has cleared the App flag, until
        // something sets it again.
        if (App.isBiometricFlagEnabled()) {
            viewModel.refreshState()
        }
    }

    /**
     * Both paths attach the token helper web view and start observing, since observers are bound
     * to the view lifecycle and end with each destroyed view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedViewState.isEmpty()) {
            setupViewModel()

            // Initialize ViewModel with required data
            if (!viewModel.isInitialized()) {
                // The view model is activity-scoped, so this guard keeps initialize to one call
                // even when the fragment is recreated.
                viewModel.initialize(viewModel.deviceId, viewModel.appVersion)
            }
            viewModel.load()
        }

        if (savedViewState.isEmpty()) {
            val webView = binding!!.biometricRegistrationWebView
            // Setup WebView with external helper
            WebViewSetupHelper().setupWebView(webView, viewModel, requireContext(), requireActivity())

            // Set before observeViewModel starts collecting, so any Unset level collected
            // afterwards resets the registration.
            registrationInProgress = true
            viewModel.onWebViewReady()
        } else {
            // On the restore path the web view keeps its earlier setup, and the view model is only
            // told the view came back.
            viewModel.onRestored()
        }

        // Attach token helper webview
        viewModel.attachTokenWebView(binding!!.tokenHelperWebView)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Coroutine tied to the view lifecycle, cancelled when the view is destroyed and
        // relaunched on the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is ActivateBiometricViewModel.OtpEvent.StartBiometricActivation -> {
                        // If activation cannot start, biometrics are switched off in the view
                        // model instead of failing silently.
                        if (viewModel.canStartActivation()) {
                            viewModel.startBiometricActivation()
                        } else {
                            AppLogger.warn("Cannot start biometrics activation")
                            viewModel.setBiometricEnabled(false)
                        }
                    }

                    is ActivateBiometricViewModel.OtpEvent.RequestNotificationPermission -> {
                        requestNotificationPermission(
                            20,
                            successCallback = { onPermissionGranted() },
                            failCallback = { onPermissionDenied() }
                        )
                    }

                    is ActivateBiometricViewModel.OtpEvent.NavigateToUserData -> {
                        // A null userData drops the event without navigating.
                        viewModel.userData?.let {
                            viewModel.setNavigating(false)
                            val bundle = bundleOf(
                                STRING_KEY_USERDATA to it,
                                STRING_KEY_SERIAL_NUMBER to viewModel.serialNumber
                            )
                            findNavController().navigate(R.id.userDataFragment, bundle)
                        }
                    }

                    is ActivateBiometricViewModel.OtpEvent.NavigateToPasswordChange -> {
                        navigateToPasswordChange()
                        // Stored after navigating, and invoked later by onRegistrationResponse.
                        completionCallback = event.callback
                    }

                    is ActivateBiometricViewModel.OtpEvent.NavigateBack -> {
                        navigateBack()
                    }

                    is ActivateBiometricViewModel.OtpEvent.Logout -> {
                        ScreenLockMonitor.scheduleLogout(this@BiometricRegistrationStartFragment)
                    }

                    is ActivateBiometricViewModel.OtpEvent.StartQrScanner -> {
                        startQrScanner()
                    }

                    else -> {}
                }
            }
        }
        // After the prompt is shown the value is set back to null, so re-attaching an observer,
        // which redelivers the last value, does not show the prompt again.
        viewModel.users.observe(viewLifecycleOwner) { users ->
            users?.let {
                val title =
                    getString(R.string.biometric_prompt_title)
                val description =
                    getString(R.string.biometric_prompt_description)
                val negative =
                    getString(R.string.biometric_negative_button)
                viewModel.showPrompt(
                    BiometricConfig(
                        title = title,
                        description = description,
                        negativeButtonText = negative
                    )
                )
                viewModel.users.value = null
            }
        }
        viewModel.jsInjections.observe(viewLifecycleOwner) { (scriptId, code) ->
            if (!viewModel.injectedScripts.contains(scriptId)) {
                viewModel.injectedScripts.add(scriptId)
                evaluateJavascriptAsync(code)
            }
        }
        viewModel.biometricEnabled.observe(viewLifecycleOwner) { enabled ->
            enabled?.let { viewModel.setBiometricEnabled(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only Unset and Critical levels act; any other level is ignored.
            viewModel.stateLevels.collect { level ->
                val stateIsUnset = level is Level.Unset
                if (stateIsUnset) {
                    if (registrationInProgress) {
                        resetRegistrationState()
                    }
                } else if (level is Level.Critical) {
                    beginBiometricSetup()
                }
            }
        }
    }

    /**
     * The host activity must be a BaseMainActivity or the casts throw ClassCastException.
     * Registration starts inside the SDK callback, so only after that step completes.
     */
    private fun onPermissionGranted() {
        (requireActivity() as BaseMainActivity).resetPermissionState()
        // The push id is asked for now that notifications are allowed, then registered.
        (requireActivity() as BaseMainActivity).registerVascoSdk { startRegistration() }
        viewModel.setPermissionGranted(true)
    }

    private fun onPermissionDenied() {
        viewModel.setPermissionGranted(false)
    }

    /**
     * The push token is read from PushRegistry at call time, not cached in the fragment.
     */
    private fun startRegistration() {
        viewModel.activationService.startRegistration(
            userId = viewModel.userId,
            pushToken = PushRegistry.getInstance(requireContext()).token,
            serialNumber = viewModel.serialNumber
        )
    }

    /**
     * The response headers are not used. The activity is finished when no back stack remains, then
     * any stored callback runs.
     */
    override fun onRegistrationResponse(responseHeaders: Headers?) {
        findNavController().finishIfNoBackStack(requireActivity())
        completionCallback?.invoke()
    }

    companion object {
        /**
         * Request codes used to match onActivityResult and onRequestPermissionsResult calls to
         * this fragment's requests.
         */
        private const val QR_CODE_SCANNER_REQUEST_CODE = 15785
        private const val NOTIFICATION_PERMISSION_REQUEST_CODE = 4
        private const val STRING_KEY_LEGACY_BIOMETRIC_REGISTRATION = "IS_LEGACY_BIOMETRIC_REGISTRATION"
        private const val STRING_KEY_IS_NON_ASCII_PW = "IS_NON_ASCII_PW"
        private const val STRING_KEY_OLD_PASSWORD = "OLD_PASSWORD_KEY"
        private const val STRING_KEY_BASE_URL = "BASE_URL_KEY"
        private const val STRING_KEY_PASSWORD_CHANGE_CALLBACK = "PASSWORD_CHANGE_CALLBACK_KEY"
        private const val STRING_KEY_USERDATA = "USERDATA_KEY"
        private const val STRING_KEY_SERIAL_NUMBER = "SERIAL_NUMBER_KEY"
    }

    /**
     * Null until a NavigateToPasswordChange event arrives; when null, onRegistrationResponse does
     * nothing after finishing.
     */
    var completionCallback: (() -> Unit)? = null
}
