/*
 * Shows the OTP confirmation screen for the fragment it is given. The title comes from the
 * fragment's resources and the description from the shared view model's remaining-tries text. Back
 * closes the screen, and the button retries the view model's current OTP request.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.activation

import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController
import app.confirm.AuthenticationScreen
import app.navigation.TransactionType
import app.navigation.finishIfNoBackStack
import com.lorvito.smartbanking.app.R

class OtpContentRenderer(
    private val fragment: OtpFragment
) {
    @Composable
    fun renderContent() {
        val title = fragment.getString(R.string.Register_VerifyBioConfirm)

        AuthenticationScreen(
            title = title,
            onBackClick = { closeScreen() },
            description = fragment.viewModel.remainingTriesText(),
            onButtonClick = { resendOtp() },
            // the activation step's single button (it sends the OTP the screen holds)
            transactionType = TransactionType.ACTIVATION,
        )
    }

    /**
     * Runs in the fragment's scope, so findNavController and requireActivity refer to it.
     * requireActivity throws if the fragment is not attached to an activity.
     */
    private fun closeScreen() {
        fragment.run {
            findNavController()
                .finishIfNoBackStack(requireActivity())
        }
    }

    /**
     * Reads the current request from the view model and passes that same request back to retryOtp.
     */
    private fun resendOtp() {
        fragment.viewModel.retryOtp(
            fragment.viewModel.currentOtpRequest()
        )
    }
}
