/*
 * Turns the view model's OTP events into navigation on the fragment. A verified event moves
 * forward, a cancelled event moves back, and every other event is ignored.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.activation

import auth.biometric.ActivateBiometricViewModel
import kotlinx.coroutines.flow.FlowCollector

class OtpEventCollector(
    private val fragment: OtpFragment
) : FlowCollector<ActivateBiometricViewModel.OtpEvent> {

    /**
     * The collected flow calls this once per event. Each event is handled before the next one is
     * delivered.
     */
    override suspend fun emit(value: ActivateBiometricViewModel.OtpEvent) {
        handleEvent(value)
    }

    private suspend fun handleEvent(event: ActivateBiometricViewModel.OtpEvent) {
        when (event) {
            is ActivateBiometricViewModel.OtpEvent.VerifiedEvent -> {
                fragment.navigateToNextScreen()
            }
            is ActivateBiometricViewModel.OtpEvent.CancelledEvent -> {
                fragment.navigateToPreviousScreen()
            }
            else -> Unit
        }
    }
}
