/*
 * Hosts the OTP step in a Compose view. onCreateView sets up the rendered content, and
 * onViewCreated starts collecting events from the activity-scoped view model. Those events drive
 * the two navigation methods. Because the view model outlives this view, its OTP value is seeded
 * when collection starts.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.activation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.databinding.ComposeSheetBinding
import auth.biometric.ActivateBiometricViewModel
import common.BaseFragment
import com.lorvito.smartbanking.app.R
import kotlinx.coroutines.launch
import theme.OtpScaffold

class OtpFragment : BaseFragment() {

    internal val viewModel: ActivateBiometricViewModel by activityViewModels()
    /**
     * Null before onCreateView, so requireBinding throws a NullPointerException if it is called
     * earlier.
     */
    private var binding: ComposeSheetBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ComposeSheetBinding.inflate(inflater, container, false)

        requireBinding().composeView.apply {
            // Releases the composition when the view's lifecycle is destroyed, not the fragment's,
            // since the fragment can outlive its view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                OtpScaffold {
                    OtpContentRenderer(this@OtpFragment).renderContent()
                }
            }
        }
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectEvents()
    }

    override fun onDestroyView() {
        // Empties the activity-scoped OTP value so that a later visit starts from an empty value.
        viewModel.setOtpValue("")
        super.onDestroyView()
    }

    fun requireBinding(): ComposeSheetBinding = binding!!

    private fun collectEvents() {
        // Writes the current OTP state back as a string before any event is collected.
        viewModel.setOtpValue(viewModel.otpState().value().toString())
        // Tied to the view's lifecycle: a screen behind another takes no events.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect(OtpEventCollector(this@OtpFragment))
        }
    }

    internal fun navigateToNextScreen() {
        findNavController().navigate(R.id.action_otp_to_bioVerificationPinFragment)
        viewModel.setOtpInProgress(false)
    }

    fun navigateToPreviousScreen() {
        viewModel.setOtpInProgress(false)
        findNavController().navigate(R.id.action_otp_to_registerFragment)
    }
}
