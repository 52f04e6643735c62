/*
 * Turns BiometricPrompt results into calls on the SDK's
 * DeviceBindingBiometricAuthenticationCallback. On success it uses the Mac unlocked by the prompt
 * to compute an HMAC over the salt and passes the hex result on as the fingerprint. Prompt errors,
 * rejected attempts and failures while computing the MAC are each mapped to a
 * DeviceBindingSDKException with a numeric code. BiometricHelper.authenticate creates one handler
 * per prompt and gives it the same salt that BiometricDeviceBinding validated.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.security.keystore.UserNotAuthenticatedException
import androidx.biometric.BiometricPrompt
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingBiometricAuthenticationCallback
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException

internal class BiometricAuthCallbackHandler(
    private val salt: String,
    private val deviceBindingCallback: DeviceBindingBiometricAuthenticationCallback
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // When the user presses the negative (cancel) button, the error is reported as -4414, so
        // callers can tell a cancel apart from other prompt errors, which all become -4400.
        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            deviceBindingCallback.onAuthenticationFailed(
                DeviceBindingSDKException(
                    -4414,
                    Throwable(errString.toString(), Throwable())
                )
            )
        } else {
            deviceBindingCallback.onAuthenticationFailed(
                DeviceBindingSDKException(
                    -4400,
                    Throwable(errString.toString(), Throwable())
                )
            )
        }
    }

    /**
     * BiometricPrompt calls this for a rejected attempt without closing the prompt. The callback
     * may therefore get this -4400 failure and later still receive a success or an error.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        deviceBindingCallback.onAuthenticationFailed(
            DeviceBindingSDKException(
                -4400
            )
        )
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        try {
            // The MAC unlocked by the biometric prompt signs the salt to form the fingerprint
            val mac = result.cryptoObject?.mac
            // The salt's default-charset bytes are the MAC input. With the same key and salt, the
            // same fingerprint results.
            val key = mac?.doFinal(salt.toByteArray())
            val fingerprint = key.toHexString()
            deviceBindingCallback.onAuthenticationSucceeded(fingerprint)
        } catch (e: UserNotAuthenticatedException) {
            deviceBindingCallback.onAuthenticationFailed(
                DeviceBindingSDKException(
                    -4413,
                    Throwable(e)
                )
            )
        } catch (e: Exception) {
            deviceBindingCallback.onAuthenticationFailed(
                DeviceBindingSDKException(
                    -4400,
                    Throwable(e)
                )
            )
        }
    }

}
