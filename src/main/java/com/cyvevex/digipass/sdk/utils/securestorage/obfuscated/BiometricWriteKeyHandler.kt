package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageImpl
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.digipass.sdk.utils.securestorage.biometrics.BiometricWriteProtectionSettings
import com.cyvevex.digipass.sdk.utils.securestorage.biometrics.SecureStorageBiometricWriteCallback

/**
 * Callback triggered when secure storage protection key creation/signing completes.
 */
internal class BiometricWriteKeyHandler(
    val secureStorage: SecureStorageImpl,
    val settings: BiometricWriteProtectionSettings,
    val data: ByteArray,
    val callback: SecureStorageBiometricWriteCallback,
) : BiometricSigningCallback {
    override fun onSigned(signedStorageEncryptionKey: ByteArray) {
        // The signed key is used for the write before it is cleared below.
        try {
            secureStorage.cipherAndWriteData(
                sek = signedStorageEncryptionKey,
                context = settings.fragmentActivity,
                isBiometryProtected = true,
                isNewLockEnabled = settings.fallbackToDeviceCredential,
            )
        } catch (e: SecureStorageSDKException) {
            callback.onWriteFailed(e)
            return
        } finally {
            // Both buffers are zeroed after the write, and success is reported only after that. If the
            // write throws, the buffers are still zeroed.
            CharacterValidator.clearBytes(data)
            CharacterValidator.clearBytes(signedStorageEncryptionKey)
        }
        callback.onWriteSuccess()
    }

    override fun onSignFailed(secureStorageSDKException: SecureStorageSDKException) {
        // No signed key exists on this path, so only the data is cleared.
        CharacterValidator.clearBytes(data)
        callback.onWriteFailed(secureStorageSDKException)
    }
}
