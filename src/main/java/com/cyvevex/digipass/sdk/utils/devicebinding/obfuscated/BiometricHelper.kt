/*
 * Provides the BiometricPrompt steps shared by the biometric binding. canAuthenticate reports
 * whether strong biometrics or a device credential are available. throwForBiometricError maps a
 * failed status to an SDK exception with a localized message. authenticate builds the prompt
 * settings and shows the prompt with the given CryptoObject. Results are handed to a new
 * BiometricAuthCallbackHandler on the main thread. Callers are expected to check canAuthenticate,
 * call throwForBiometricError only on a non-success status, and then call authenticate.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingBiometricAuthenticationCallback
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.digipass.sdk.utils.devicebinding.R

internal object BiometricHelper {

    /**
     * The availability check always includes DEVICE_CREDENTIAL, even when the prompt will later
     * allow only strong biometrics.
     */
    fun canAuthenticate(
        activity: FragmentActivity
    ): Int = BiometricManager.from(activity).canAuthenticate(
        BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL
    )

    /**
     * This method throws in every case, including BIOMETRIC_SUCCESS, which falls into the else
     * branch as -4412. Only call it for a non-success status.
     */
    @Throws(DeviceBindingSDKException::class)
    fun throwForBiometricError(
        context: Context,
        status: Int
    ) {
        val errorMsg = when(status) {
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                DeviceBindingSDKException(
                    -4410,
                    Throwable(context.getString(R.string.biometric_none_enrolled_error_msg))
                )
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ->
                DeviceBindingSDKException(
                    -4411,
                    Throwable(context.getString(R.string.biometric_hardware_error_msg))
                )
            else -> DeviceBindingSDKException(
                -4412,
                Throwable(context.getString(R.string.biometric_unspecified_error_msg))
            )
        }
        throw errorMsg
    }

    fun buildPromptInfo(
        context: Context,
        useDeviceCredential: Boolean
    ): BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder().apply {
        setTitle(context.getString(R.string.biometric_prompt_title_text))
        setSubtitle(context.getString(R.string.biometric_prompt_subtitle_text))
        // AndroidX BiometricPrompt rejects a negative button when DEVICE_CREDENTIAL is allowed,
        // and requires one when it is not. That is why the cancel text is set only in the
        // biometric-only branch.
        if (useDeviceCredential) {
            setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        }
        else {
            setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            setNegativeButtonText(context.getString(R.string.biometric_prompt_cancel))
        }
    }.build()

    fun authenticate(
        salt: String,
        activity: FragmentActivity,
        deviceBindingBiometricAuthenticationCallback: DeviceBindingBiometricAuthenticationCallback,
        cryptoObject: BiometricPrompt.CryptoObject,
        useDeviceCredential: Boolean
    ) {
        val promptInfo = buildPromptInfo(activity, useDeviceCredential)
        // With the main executor, every callback on the handler, and so on the SDK callback, runs
        // on the main thread.
        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            BiometricAuthCallbackHandler(salt, deviceBindingBiometricAuthenticationCallback)
        )
        // Binding the CryptoObject means the Mac is usable only after this prompt succeeds. The
        // handler reads it back from the AuthenticationResult.
        biometricPrompt.authenticate(promptInfo, cryptoObject)
    }

}
