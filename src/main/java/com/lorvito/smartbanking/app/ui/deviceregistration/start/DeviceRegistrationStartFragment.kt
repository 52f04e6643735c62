/*
 * Runs the first screen of device registration. It shows a Compose form for user ID and password
 * and offers a QR scanner path. Its state lives in an activity-scoped ActivateBiometricViewModel.
 * onCreateView builds the Compose content, whose callbacks write into the view model or navigate.
 * onViewCreated then runs initialize before the base class setup, wires scan results and the
 * version-check web view, and starts the observers. The view model reports outcomes as LiveData
 * flags and a stream of navigation events, which become dialogs, activity finish or navigation
 * actions. Scanner results come back through onActivityResult under request code 15783, and a
 * permission grant restarts the scanner with the same code.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import auth.biometric.ActivateBiometricViewModel
import auth.biometric.Iam7ViewModelFactory
import app.biometric.BiometricCrypto
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.BaseMainActivity
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import app.ui.components.RedesignedLgtScreen
import databinding.FragmentDeviceRegistrationStartBinding
import common.BaseFragment as BaseDeviceRegistrationFragment
import v7.DeviceRegistrationStartScreen
import dialogs.UiDialogs
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger
import app.navigation.finishIfNoBackStack
import app.navigation.isBiometricAvailable
import app.navigation.observeScanResults
import app.navigation.popBackStackIfPhoneDenied
import app.navigation.startScanner
import app.navigation.startScannerIfGranted
import okhttp3.Headers
import registration.DeviceRegistrationListener
import app.webview.WebViewSetup

/**
 * The fragment itself goes into the password-change arguments through putSerializable. Its
 * injected factory, view model delegate and binding are marked Transient so Java serialization
 * skips them.
 */
class DeviceRegistrationStartFragment :
    BaseDeviceRegistrationFragment(),
    DeviceRegistrationListener {
    // --- Dependencies & State ---
    @Inject
    @Transient
    lateinit var viewModelFactory: Iam7ViewModelFactory
    /**
     * activityViewModels scopes the view model to the host activity. Its flags, such as
     * registrationStarted, outlive this fragment's view and are shared with other fragments in the
     * same activity.
     */
    @delegate:Transient
    private val viewModel: ActivateBiometricViewModel by activityViewModels()

    @Transient
    private var binding: FragmentDeviceRegistrationStartBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has assigned binding.
     */
    val getBinding get() = binding!!

    // --- Setup Functions ---
    override fun onResume() {
        super.onResume()
        popBackStackIfPhoneDenied()

        ScreenLockMonitor.resetLockTimer()

        // Runs on every resume, not only on creation, so the status is re-read after returning
        // from another screen or the background.
        viewModel.refreshStatus(requireContext())

        // Fetch maintenance message
        (App.instance.context as App).appComponent.fetchMaintenanceMessageAndUpdateSystemStatus()
    }

    /**
     * Called from onViewCreated, so it runs again each time the view is recreated. Dialogs and
     * crypto are rebuilt with the current activity, while the view model itself persists.
     */
    private fun initialize() {
        /** Step 1: **Set UI Dialogs** */
        viewModel.uiDialogs = UiDialogs(requireActivity())

        /** Step 2: **Device and Cryptographic Initialization** */
        viewModel.biometricCrypto = BiometricCrypto(requireActivity())
        viewModel.biometricAvailable = isBiometricAvailable()
        if (arguments != null) {
            // getBoolean yields false when the key is missing.
            viewModel.newAppFlag = requireArguments().getBoolean("IS_NEW_APP_TAG")
        }

        /** Step 3: **Start Registration** */
        if (!viewModel.registrationStarted) {
            // The guard stops a recreated view from starting registration a second time, because
            // the view model outlives the view.
            viewModel.startRegistration()
        }

        /** Step 4: **ViewModel Setup and Initialization** */
        viewModel.apply {
            // Both password fields are cleared on every view creation, so returning to this screen
            // shows an empty password.
            password = ""
            confirmPassword = ""
            loadData()
            progressVisible = false
        }

        /** Step 5: **Handle Browser Activation Flow** */
        arguments?.getString("DEVICE_CODE_KEY")?.let { deviceCode ->
            if (!viewModel.isFromHome) {
                // When the view model is not flagged as coming from Home, the device code is not
                // used here. The screen leaves through finishIfNoBackStack and marks the view
                // model as waiting for authorization.
                findNavController().finishIfNoBackStack(requireActivity())

                // Update ViewModel state
                viewModel.waitingForAuth = true
            } else {
                AppLogger.info("Browser registration started from Home Fragment")
                viewModel.browserRegistration = true

                // browserRegistration is set before the code goes to codeHandler, and only then
                // does navigation to Home follow.
                viewModel.codeHandler.handleDeviceCode(deviceCode)

                // Navigate to Home screen
                navigateToHomeScreen()
            }
        }
    }

    // --- Navigation Functions ---

    private fun navigateBack() {
        findNavController().finishIfNoBackStack(requireActivity())
    }

    private fun navigateToPasswordChange() {
        // The flag is set before navigating, so it is already true when the password-change screen
        // opens.
        viewModel.passwordChangeInProgress = true

        findNavController().navigate(
            R.id.action_device_registration_start_fragment_to_password_change_fragment,
            Bundle().apply {
                // The bundle carries the currently entered password as the old password, the base
                // URL from urlProvider and this fragment as the callback. IS_NON_ASCII_PW is
                // always false from this screen.
                putBoolean("IS_NON_ASCII_PW", false)
                putString(
                    "OLD_PASSWORD_KEY",
                    viewModel.password
                )
                putString(
                    "BASE_URL_KEY",
                    viewModel.urlProvider.getUrl()
                )
                putSerializable("PASSWORD_CHANGE_CALLBACK_KEY", this@DeviceRegistrationStartFragment)
            }
        )
    }

    private fun navigateToHomeScreen() {
        findNavController().navigate(R.id.action_deviceRegistrationStartFragment_to_homeFragment)
    }

    private fun navigateToConfirmationScreen() {
        findNavController().navigate(R.id.action_deviceRegistrationStartFragment_to_registrationReviewFragment)
        // progressVisible is reset after the navigate call, so the loading indicator is off if the
        // user comes back here.
        viewModel.progressVisible = false
    }

    private fun navigateToTermsScreen() {
        findNavController().navigate(R.id.action_deviceRegistrationStartFragment_to_termsnavigationFragment)
    }

    // The navigation functions are used as listeners for the `Composable` function `DeviceRegistrationStartScreen`
    fun navigateToSettings() {
        findNavController().navigate(
            R.id.action_deviceRegistrationStartFragment_to_settings_fragment,
            Bundle().apply {
                // Settings opened from this screen always receive FROM_HOME as false.
                putBoolean("FROM_HOME", false)
            }
        )
    }

    fun navigateToSupport() {
        findNavController().navigate(R.id.action_deviceRegistrationStartFragment_to_support_fragment)
    }

    // --- UI/Result Helper Functions ---
    private fun showFinishDialog(dialogState: Boolean) {
        // A false value is ignored, so only true emissions of the dialog flag show anything.
        if (dialogState) {
            // The activity is captured before the dialog, so the confirm callback doesn't call
            // requireActivity later, which throws once the fragment is detached.
            val activity = requireActivity()
            UiDialogs(activity).showFinish {
                finishAfterDialogConfirm(activity)
            }
        }
    }

    private fun finishAfterDialogConfirm(activity: FragmentActivity) {
        activity.finish()
    }

    private fun showErrorFinishDialog(dialogState: Boolean) {
        if (dialogState) {
            val activity = requireActivity()
            UiDialogs(activity).showError {
                finishAfterErrorDismiss(activity)
            }
        }
    }

    private fun finishAfterErrorDismiss(activity: FragmentActivity) {
        activity.finish()
    }

    // Functions that are used with `observeViewModel()`
    private fun handleVersionCheckResult(hasCompletedVersionCheck: Boolean) {
        // When the flag is true, the web view is configured again and the shared flag is reset to
        // false. That reset emits false, which this same handler ignores, so only the next true
        // emission triggers it again.
        if (hasCompletedVersionCheck) {
            WebViewSetup().configure(
                getBinding.versionCheckWebView,
                viewModel
            )
            (App.instance.context as App).appComponent.initVersionTrackingWebView.value = false
        }
    }

    private fun onUpdateRequired(showDialog: Boolean) {
        if (showDialog) {
            showUpdateRequiredDialog()
        }
    }

    fun showUpdateRequiredDialog() {
        // The update dialog's confirm action calls performUpdate on the view model.
        viewModel.updateDialog.show {
            viewModel.performUpdate()
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner. Observers end when the view is destroyed, and
     * the next onViewCreated re-registers them without duplicates.
     */
    private fun observeViewModel() {
        // Observe DialogEvents
        viewModel.finishDialogEvent.observe(viewLifecycleOwner) {
            showFinishDialog(it)
        }
        viewModel.errorDialogEvent.observe(viewLifecycleOwner) {
            showErrorFinishDialog(it)
        }

        // Observe Versions
        (App.instance.context as App).appComponent.initVersionTrackingWebView.observe(viewLifecycleOwner) {
            handleVersionCheckResult(it)
        }

        // Observe View-related events (while the view is shown: a screen behind another takes none)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs in the view's lifecycleScope until the view lifecycle is destroyed.
            // Event types not matched below fall into the else branch and are dropped.
            viewModel.events.collect { event ->
                when (event) {
                    is ActivateBiometricViewModel.OtpEvent.NavigateToHome -> {
                        navigateToHomeScreen()
                    }

                    is ActivateBiometricViewModel.OtpEvent.NavigateToConfirmation -> {
                        navigateToConfirmationScreen()
                    }

                    is ActivateBiometricViewModel.OtpEvent.NavigateToOtp -> {
                        navigateToOtpScreen()
                    }

                    is ActivateBiometricViewModel.OtpEvent.NavigateToTerms -> {
                        navigateToTermsScreen()
                    }

                    is ActivateBiometricViewModel.OtpEvent.NavigateToPasswordChange -> {
                        navigateToPasswordChange()
                    }

                    else -> {}
                }
            }
        }

        // Observe update status
        viewModel.updateRequiredEvent.observe(viewLifecycleOwner) {
            onUpdateRequired(it)
        }
    }

    private fun navigateToOtpScreen() {
        findNavController().navigate(R.id.action_device_registration_start_fragment_to_otpFragment)

        // Reset progress indicator
        viewModel.progressVisible = false
    }

    // --- Event Handlers ---
    fun setPassword(password: String) {
        viewModel.password = password
    }

    fun setUsername(username: String) {
        // Only surrounding whitespace is removed, for example "  anna " becomes "anna". The
        // password is stored untrimmed.
        viewModel.username = username.trimStart().trimEnd()
    }

    fun verifyLogin() {
        val context = requireContext()
        // Verification starts with the current context, and nothing is returned to this method.
        viewModel.startVerification(context)
    }

    // --- implements DeviceRegistrationListener ---
    override fun onRegistrationSuccess(responseHeaders: Headers?) {
        // The response headers are not used. On success the screen leaves through
        // finishIfNoBackStack and the loading indicator is hidden.
        findNavController().finishIfNoBackStack(requireActivity())

        viewModel.progressVisible = false
    }

    // --- Override Functions ---
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 15783 is handled, the same code passed to startScanner by the
        // secondary button and the permission callback. Any other code does nothing.
        when (requestCode) {
            15783 -> {
                // Cancellation is checked before data, so a cancelled scan with no data only logs
                // an info message.
                if (resultCode == Activity.RESULT_CANCELED) {
                    AppLogger.info("Scanning cronto code cancelled")
                    return
                }

                if (data == null) {
                    AppLogger.error(NullPointerException("data is null!"))
                    return
                }

                // Result code 2 is treated as the scanner's error path. The exception is read from
                // the "output_exception" extra and its error code goes to the view model.
                if (resultCode == 2) {
                    val exception = data.getSerializableExtra(
                        "output_exception"
                    ) as QRCodeScannerSDKException

                    // Log the exception
                    AppLogger.error(exception)

                    // Extract the error code
                    val errorCode = exception.errorCode

                    // Handle the error using ViewModel
                    viewModel.handleScannerError(errorCode)

                    return
                }

                val scanResult = data.getStringExtra("output_result")
                // The scanned string is parsed by DigipassSDK first to obtain the serial number.
                // browserRegistration is then set before processScanResult, and the serial goes to
                // serialHandler last.
                val parseResult = DigipassSDK.parseSecureChannelMessage(scanResult)

                val serialNumber = parseResult.message.serialNumber

                viewModel.browserRegistration = true
                viewModel.processScanResult(scanResult!!, requireActivity())

                viewModel.serialHandler.handleSerial(serialNumber)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentDeviceRegistrationStartBinding.inflate(inflater, container, false)

        // Set the content as a Composable function
        getBinding.composeView.apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the view is detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                RedesignedLgtScreen {
                    // Text edits pass through setUsername and setPassword. The primary button
                    // calls verifyLogin, and the secondary button starts the scanner with request
                    // code 15783.
                    DeviceRegistrationStartScreen(
                        userId = viewModel.username,
                        onUserIdChange = { newText ->
                            setUsername(newText)
                        },
                        password = viewModel.password,
                        onPasswordChange = { newText ->
                            setPassword(newText)
                        },
                        isPasswordVisible = viewModel.isPasswordVisible,
                        onPasswordVisibilityClick = viewModel::togglePasswordVisibility,
                        onTopBarActionClick = ::navigateToSettings,
                        onBackClick = ::navigateBack,
                        onPrimaryButtonClick = ::verifyLogin,
                        onSecondaryButtonClick = {
                            startScanner(15783)
                        },
                        onLinkClick = ::navigateToSupport,
                        maintenanceMessage = viewModel.maintenanceMessage,
                        isLoading = viewModel.progressVisible,
                    )
                }
            }
        }

        return getBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initialize runs before super.onViewCreated, so the view model's fields are set before
        // the base class setup runs.
        initialize()
        super.onViewCreated(view, savedInstanceState)

        // Requires the host activity to be a BaseMainActivity, and the cast throws otherwise.
        observeScanResults(activity as BaseMainActivity)

        // The web view is configured on each view creation and again whenever the version-check
        // flag turns true.
        WebViewSetup().configure(
            getBinding.versionCheckWebView,
            viewModel
        )
        observeViewModel()
    }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // After base handling, the scanner is started with the same request code 15783 if the
            // permission was granted.
            startScannerIfGranted(permissions, requireContext(), 15783)
        }

    companion object
}
