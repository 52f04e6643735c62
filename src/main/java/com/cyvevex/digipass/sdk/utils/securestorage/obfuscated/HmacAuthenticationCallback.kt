package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import androidx.biometric.BiometricPrompt
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import javax.crypto.Mac
import javax.crypto.SecretKey

/** AuthenticationCallback used following a call to Mac.doFinal with a key that has a timeout. */
internal class HmacAuthenticationCallback(
        private val callback: BiometricSigningCallback,
        private val signingKey: SecretKey,
        private val storageEncryptionKey: ByteArray
) : BiometricPrompt.AuthenticationCallback() {
    /**
     * Every prompt error, including the user cancelling, is reported as -4332. errorCode and
     * errString are not passed on.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Called when an unrecoverable error has been encountered and authentication has stopped.
        super.onAuthenticationError(errorCode, errString)
        callback.onSignFailed(SecureStorageSDKException(-4332))
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // Called when the user has been successfully authenticated.
        super.onAuthenticationSucceeded(result)
        // Sign the storage encryption key now that the user is authenticated
        val signMac = Mac.getInstance("HmacSHA256")
        // This succeeds only because the user has just authenticated. It repeats the HMAC-SHA256
        // that failed in signOrPrompt.
        signMac.init(signingKey)
        val signResult = signMac.doFinal(storageEncryptionKey)

        // This runs on the executor given to BiometricPrompt.
        callback.onSigned(signResult)
    }
}
