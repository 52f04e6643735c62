package com.cyvevex.digipass.sdk.utils.securestorage.biometrics

import androidx.fragment.app.FragmentActivity

/**
 * Class representing biometric protection settings for write operations when encrypting a file.
 *
 * @property fragmentActivity The `FragmentActivity` used to display the Biometric Prompt which will be shown asking the user's authentication.
 * @property timeout The timeout to be used.
 * @property fallbackToDeviceCredential Whether to allow authentication via PIN/pattern/password as a fallback.
 */
data class BiometricWriteProtectionSettings(
        val fragmentActivity: FragmentActivity,
        val timeout: Int,
        val fallbackToDeviceCredential: Boolean
)
