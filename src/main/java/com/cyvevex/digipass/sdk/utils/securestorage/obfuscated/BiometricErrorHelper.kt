package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.securestorage.R
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Helper class providing common checks for biometric errors.
 */
internal object BiometricErrorHelper {
    /**
     * Checks if biometrics are available.
     *
     * @param fragmentActivity The [FragmentActivity] to check biometrics from.
     * @return [BiometricManager] status from [androidx.biometric.BiometricManager]
     */
    fun checkBiometricAvailability(fragmentActivity: FragmentActivity): Int {
        // With both authenticators allowed, a device that has only a screen lock and no strong
        // biometrics can still report BIOMETRIC_SUCCESS.
        return BiometricManager.from(fragmentActivity)
                .canAuthenticate(DEVICE_CREDENTIAL or BIOMETRIC_STRONG)
    }

    /**
     * Helper method that throws the appropriate [SecureStorageSDKException] depending on the provided error code.
     *
     * @param fragmentActivity The [FragmentActivity] to check biometrics from.
     * @param errorCode The error code returned by [androidx.biometric.BiometricManager].
     */
    fun throwBiometricError(fragmentActivity: FragmentActivity, errorCode: Int) {
        // This method never returns normally. Every code, even BIOMETRIC_SUCCESS, ends in an
        // exception, so callers should pass only failure codes.
        when (errorCode) {
            // No biometrics are enrolled
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                val errorMessage = fragmentActivity.getString(R.string.biometric_none_enrolled_error_msg)
                // The localized text is carried as the message of the cause, not of the exception
                // itself.
                throw SecureStorageSDKException(-4328, Throwable(errorMessage))
            }
            // Device has no hardware to support biometrics
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                val errorMessage = fragmentActivity.getString(R.string.biometric_hardware_error_msg)
                throw SecureStorageSDKException(-4329, Throwable(errorMessage))
            }
            else -> {
                // All other codes map to -4330, including hardware that is present but unavailable
                // and BIOMETRIC_SUCCESS.
                val errorMessage = fragmentActivity.getString(R.string.biometric_unspecified_error_msg)
                throw SecureStorageSDKException(-4330, Throwable(errorMessage))
            }
        }
    }
}
