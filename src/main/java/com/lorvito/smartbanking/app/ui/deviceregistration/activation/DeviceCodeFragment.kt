package com.lorvito.smartbanking.app.ui.deviceregistration.activation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import common.BaseFragment
import com.lorvito.smartbanking.app.R
import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import app.confirm.AuthenticationScreen
import app.navigation.TransactionType
import app.databinding.ComposeCoordinatorBinding
import kotlinx.coroutines.launch
import logging.AppLogger
import app.navigation.finishIfNoBackStack
import app.navigation.startScanner
import theme.OtpScaffold
import auth.biometric.ActivateBiometricViewModel

/**
 * Shows the activation screen, launches the QR scanner from its button, and passes the scan result
 * to the activity-scoped view model, which in turn emits the event that moves on to the test-code
 * screen.
 */
class DeviceCodeFragment : BaseFragment() {

    companion object

    /**
     * Scoped to the host activity, so the device code, subtitle and events are shared with the
     * other fragments of that activity.
     */
    private val viewModel by activityViewModels<ActivateBiometricViewModel>()
    private var _binding: ComposeCoordinatorBinding? = null
    /**
     * Throws if read outside the window in which onCreateView has set the backing field.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ComposeCoordinatorBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to the
            // fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                OtpScaffold {
                    AuthenticationScreen(
                        onBackClick = { findNavController().finishIfNoBackStack(requireActivity()) },
                        title = getString(R.string.device_code_action_bar_title),
                        description = viewModel.subtitle,
                        // the activation's single button, which starts the scanner (onScanQr)
                        transactionType = TransactionType.ACTIVATION,
                        onButtonClick = { startCrontoScanner() },
                    )
                }
            }
        }
        return binding.root
    }

    override fun onResume() {
        // Runs on every resume, including the return from the scanner, so a new code is set each
        // time the screen is shown again.
        refreshCode()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeEvents()
    }

    private fun refreshCode() {
        // Publishes the generator's current code as a string and resets the requested flag to
        // false.
        viewModel.setDeviceCode(viewModel.codeGenerator.code.toString())
        viewModel.setCodeRequested(false)
    }

    private fun startCrontoScanner() {
        // The code is cleared before scanning; 87534 is the request code that onActivityResult
        // checks for.
        viewModel.setDeviceCode("")
        startScanner(87534)
    }

    private fun observeEvents() {
        // Collection is bound to the view lifecycle, so it stops when the view is destroyed; only
        // NavigateNext is acted on and every other event is ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is ActivateBiometricViewModel.OtpEvent.NavigateNext -> navigateNext()
                    else -> Unit
                }
            }
        }
    }

    private fun navigateNext() =
        findNavController().navigate(R.id.action_deviceCodeFragment_to_testCodeFragment)

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // Results for other request codes are not for this screen.
        if (requestCode != 87534) return

        if (resultCode == Activity.RESULT_CANCELED) {
            AppLogger.info("Scanning cronto code cancelled")
            return
        }

        // Missing result data is logged as an error and the result is dropped.
        val result = data ?: run {
            AppLogger.error(java.lang.NullPointerException("data is null!"))
            return
        }

        // Result code 2: the scanner reported an exception
        if (resultCode == 2) {
            val error = result.getSerializableExtra(
                "output_exception"
            ) as QRCodeScannerSDKException
            AppLogger.error(error)
            // Only the scanner's error code is passed on to the view model.
            viewModel.reportScannerError(error.getErrorCode())
            return
        }

        val scannedData = result.getStringExtra("output_result")
        // The raw scan is parsed here only to read the serial number; the view model receives the
        // unparsed string, and the serial number is forwarded after that call.
        val cronto = DigipassSDK.parseSecureChannelMessage(scannedData)
        val serialNumber = cronto.message.serialNumber
        viewModel.handleScannedCode(scannedData!!, requireActivity())
        viewModel.serialNumberSink.onSerialNumber(serialNumber)
    }
}
