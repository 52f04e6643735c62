/*
 * Holds the text and options for a biometric dialog and turns them into the androidx PromptInfo
 * that BiometricPrompt needs.
 */
package app.biometric

import androidx.annotation.NonNull
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt

data class BiometricConfig(

        @NonNull
        val title: String,

        val subtitle: String? = "",

        @NonNull
        val description: String,

        val negativeButtonText: String? = "",

        val confirmationRequired: Boolean = true,

        val deviceCredentialAllowed: Boolean = false

) {

    internal fun buildPromptInfo(): BiometricPrompt.PromptInfo {

        val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
        promptInfoBuilder.setTitle(title)
        promptInfoBuilder.setSubtitle(subtitle)
        promptInfoBuilder.setDescription(description)

        // The negative button is set only when device credential is not allowed, because the
        // screen-lock fallback gives the dialog its own way to cancel.
        if (negativeButtonText != null && !deviceCredentialAllowed) {
            promptInfoBuilder.setNegativeButtonText(negativeButtonText)
        }

        // With device credential allowed, weak biometrics or the screen lock are accepted;
        // otherwise only strong biometrics are accepted.
        if (deviceCredentialAllowed) {
            promptInfoBuilder.setAllowedAuthenticators(Authenticators.BIOMETRIC_WEAK or Authenticators.DEVICE_CREDENTIAL)
        } else {
            promptInfoBuilder.setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG)
        }

        promptInfoBuilder.setConfirmationRequired(confirmationRequired)

        return promptInfoBuilder.build()
    }

}
