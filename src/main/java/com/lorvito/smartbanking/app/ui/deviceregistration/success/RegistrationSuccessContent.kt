/*
 * Draws the registration success screen using text from the fragment's view model, and sends the
 * continue button to the view model's continue action.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.success

import androidx.compose.runtime.Composable
import registration.RegistrationSuccessScreen

class RegistrationSuccessContent(
    private val fragment: RegistrationSuccessFragment
) {

    @Composable
    fun renderContent() {

        val title = fragment.viewModel.title()
        val subtitle = fragment.viewModel.subtitle()
        val description = fragment.viewModel.description()

        RegistrationSuccessScreen(
            // Closing does nothing on this screen
            onClose = { },
            onContinue = { onContinue(fragment) },
            title = title,
            subtitle = subtitle,
            description = description
        )
    }

    companion object {
        private fun onContinue(fragment: RegistrationSuccessFragment) {
            // continueAction returns a function, which is fetched and called at click time.
            fragment.viewModel.continueAction().invoke()
        }
    }
}
