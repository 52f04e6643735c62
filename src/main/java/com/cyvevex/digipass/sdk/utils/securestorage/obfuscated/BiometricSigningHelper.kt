package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import android.security.keystore.UserNotAuthenticatedException
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.securestorage.R
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.digipass.sdk.utils.securestorage.biometrics.BiometricWriteProtectionSettings
import javax.crypto.Mac
import javax.crypto.SecretKey

/**
 * Helper class that computes signatures with keys that are protected by biometrics.
 */
internal object BiometricSigningHelper {
    /**
     * Signs the storage encryption key with a new key created with the protection settings.
     *
     * @param filename The storage filename.
     * @param secureEncryptionKey Storage encryption key.
     * @param settings Protection settings.
     * @param callback BiometricWriteKeyHandler to handle Signing result.
     */
    fun signWithSettings(filename: String, secureEncryptionKey: ByteArray, settings: BiometricWriteProtectionSettings, callback: BiometricWriteKeyHandler) {
        // Try to sign with current AndroidKeyStore entry if set, otherwise create new one
        val fullFileName = SecureStorageHelper.buildFileName(
                SecureStorageHelper.getSecondaryMaterial(),
                SecureStorageHelper.sdkKeyPrefix,
                filename
        )
        val existingKey = SecureStorageHelper.findSecretKey(fullFileName)
        // An existing entry is reused as is, so settings.timeout only takes effect when the key is
        // first created.
        val keyToSignWith = existingKey ?: SecureStorageHelper.createUserAuthKey(fullFileName, settings.timeout)
        signOrPrompt(settings.fragmentActivity, settings.fallbackToDeviceCredential, secureEncryptionKey, keyToSignWith, callback)
    }

    /**
     * Signs the storage encryption key with an existing key configured with biometrics.
     *
     * @param filename The storage filename.
     * @param fragmentActivity FragmentActivity used to show the biometrics prompt.
     * @param fallbackToDeviceCredential Indicates if the fallback to password is allowed.
     * @param secureEncryptionKey Storage encryption key.
     * @param callback UnlockKeyHandler to handle Signing result.
     * @throws SecureStorageSDKException When the key is not available.
     */
    fun signWithActivity(filename: String, fragmentActivity: FragmentActivity, fallbackToDeviceCredential: Boolean, secureEncryptionKey: ByteArray, callback: UnlockKeyHandler) {
        // This builds the same name as signWithSettings, so both reach the same key-store entry.
        val fullFileName = SecureStorageHelper.buildFileName(
                SecureStorageHelper.getSecondaryMaterial(),
                SecureStorageHelper.sdkKeyPrefix,
                filename
        )
        // No key is created here. A storage without a prior biometric write fails with -4331.
        val existingKey = SecureStorageHelper.findSecretKey(fullFileName)
                ?: throw SecureStorageSDKException(-4331)
        signOrPrompt(fragmentActivity, fallbackToDeviceCredential, secureEncryptionKey, existingKey, callback)
    }

    /**
     * Signs the storage encryption key with given signing key if it can be used without authentication, or
     * prompts the user to authenticate and signs the storage encryption key otherwise.
     *
     * @param fragmentActivity FragmentActivity used to show the biometrics prompt.
     * @param fallbackToDeviceCredential Indicates if the fallback to password is allowed.
     * @param secureEncryptionKey Storage encryption key.
     * @param signingKey Key to sign the storage encryption key with.
     * @param callback BiometricWriteKeyHandler or UnlockKeyHandler to handle Signing result.
     */
    private fun signOrPrompt(fragmentActivity: FragmentActivity, fallbackToDeviceCredential: Boolean, secureEncryptionKey: ByteArray, signingKey: SecretKey, callback: BiometricSigningCallback) {
        // Signing is tried before prompting. Within the key's timeout after a recent
        // authentication, init succeeds and the callback runs right away on the caller's thread,
        // before this method returns.
        try {
            // Try to sign the storage encryption key
            val signMac = Mac.getInstance("HmacSHA256")
            // For a key that needs user authentication, the key store throws
            // UserNotAuthenticatedException here when the user has not authenticated recently
            // enough.
            signMac.init(signingKey)
            val signResult = signMac.doFinal(secureEncryptionKey)

            callback.onSigned(signResult)
        } catch (e: UserNotAuthenticatedException) {
            // The key requires user authentication -- prompt the user to authenticate
            val authenticationCallback = HmacAuthenticationCallback(callback, signingKey, secureEncryptionKey)
            // Only UserNotAuthenticatedException leads to a prompt. Any other exception propagates
            // to the caller. In this branch the result arrives later through
            // HmacAuthenticationCallback.
            val promptBuilder = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(fragmentActivity.getString(R.string.biometric_prompt_title_text))
                    .setSubtitle(fragmentActivity.getString(R.string.biometric_prompt_subtitle_text))
            // AndroidX BiometricPrompt forbids a negative button when DEVICE_CREDENTIAL is allowed
            // and requires one when it is not. Otherwise build() throws IllegalArgumentException.
            if (fallbackToDeviceCredential) {
                promptBuilder.setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
            } else {
                promptBuilder
                        .setAllowedAuthenticators(BIOMETRIC_STRONG)
                        .setNegativeButtonText(fragmentActivity.getString(R.string.biometric_prompt_cancel))
            }
            val promptInfo = promptBuilder.build()

            // The main executor delivers authentication results, and so the signing callback, on
            // the UI thread.
            val executor = ContextCompat.getMainExecutor(fragmentActivity)
            val biometricPrompt = BiometricPrompt(fragmentActivity, executor, authenticationCallback)
            biometricPrompt.authenticate(promptInfo)
        }
    }
}
