/*
 * Hosts a Compose scan-start screen inside a view-binding layout and runs a camera scan for a
 * cronto image. The start button launches the scanner with a fixed request code, and a permission
 * result launches it again if the permission was granted. The activity result is routed by result
 * code into logging a cancel, reporting an error, or parsing the scanned message. Parsed data goes
 * to the activity-scoped view model. Its navigation events, collected for each view lifecycle,
 * open the next screen with the view model's challenge image.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.crontoscan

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
import com.lorvito.smartbanking.app.R
import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import theme.OtpScaffold
import databinding.ScanStartBinding
import kotlinx.coroutines.launch
import logging.AppLogger
import app.navigation.finishIfNoBackStack
import app.navigation.startScanner
import app.navigation.startScannerIfGranted
import app.ui.hilt.HiltFragment
import ui.ScanStartScreen
import auth.biometric.ActivateBiometricViewModel

class ScanStartFragment : HiltFragment() {

  /**
   * Set in onCreateView; read through getBinding.
   */
  private var binding: ScanStartBinding? = null

  private val viewModel: ActivateBiometricViewModel by
  activityViewModels<ActivateBiometricViewModel>()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = ScanStartBinding.inflate(inflater, container, false)
    return getBinding()
      .apply {
        this.composeView.apply {
          // Disposes the composition when the fragment's view is destroyed, even while the
          // fragment itself stays on the back stack.
          setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
          setContent {
            OtpScaffold {
              ScanStartScreen(onBack = { findNavController().finishIfNoBackStack(requireActivity()) },
                onStartScan = { this@ScanStartFragment.startScanner(SCAN_REQUEST_CODE) },
                isScanEnabled = viewModel.isScanEnabled())

            }
          }
        }
      }
      .root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    collectNavigationEvents()
  }

  private fun collectNavigationEvents() {
    // The view lifecycle scope cancels collection when the view is destroyed, and onViewCreated
    // starts it again for each new view.
    viewLifecycleOwner.lifecycleScope.launch {
      // Only NavigateNext triggers navigation; every other event is ignored here.
      viewModel.navigationEvents().collect { event ->
        when (event) {
          is ActivateBiometricViewModel.OtpEvent.NavigateNext -> openNextScreen()
          else -> Unit
        }
      }
    }
  }

  private fun openNextScreen() {
    findNavController().navigate(R.id.action_cronScan5A_to_cronScan1, bundleOf("CRONTO_IMAGE_KEY" to viewModel.challengeImage))
  }

  override fun onRequestPermissionsResult(
    requestCode: Int, permissions: Array<String>, grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Uses the same request code as the start button, so the result arrives in onActivityResult
    // under the same branch.
    startScannerIfGranted(permissions, requireContext(), SCAN_REQUEST_CODE)
  }

  @Suppress("DEPRECATION")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      SCAN_REQUEST_CODE -> when {
        resultCode == Activity.RESULT_CANCELED -> AppLogger.info("Scanning cronto code cancelled")
        // Comes after the cancel check, so a cancelled scan without data is logged as info rather
        // than as an error.
        data == null -> AppLogger.error(NullPointerException("data is null!"))

        // From here on, data is known to be non-null because of the check above.
        resultCode == SCAN_RESULT_ERROR -> {
          val exception =
            data.getSerializableExtra("output_exception") as QRCodeScannerSDKException
          AppLogger.error(exception)
          viewModel.onScanError(exception.errorCode)
        }

        // Any other result code carries the scanned cronto message
        else -> {
          val result = data.getStringExtra("output_result")
          // Parsed only to read the serial number; the view model receives the raw result string.
          val parseSecureChannelMessage =
            DigipassSDK.parseSecureChannelMessage(result)
          val serialNumber = parseSecureChannelMessage.message.serialNumber
          viewModel.processMessage(result!!)
          viewModel.resultHandler().handleSerialNumber(serialNumber)
        }
      }
    }
  }

  companion object {
    /**
     * Must match the code used in onRequestPermissionsResult and onActivityResult, or scan results
     * are dropped.
     */
    private const val SCAN_REQUEST_CODE = 149863

    private const val SCAN_RESULT_ERROR = 2
  }

  /**
   * Throws if called before onCreateView has set the binding.
   */
  fun getBinding(): ScanStartBinding = binding!!
}
