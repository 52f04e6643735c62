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
        secureStorage.cipherAndWriteData(
            sek = signedStorageEncryptionKey,
            context = settings.fragmentActivity,
            isBiometryProtected = true,
            isNewLockEnabled = settings.fallbackToDeviceCredential,
        )

        // Both buffers are zeroed after the write, and success is reported only after that. If the
        // write throws, these lines are skipped.
        CharacterValidator.clearBytes(data)
        CharacterValidator.clearBytes(signedStorageEncryptionKey)
        callback.onWriteSuccess()
    }

    override fun onSignFailed(secureStorageSDKException: SecureStorageSDKException) {
        // No signed key exists on this path, so only the data is cleared.
        CharacterValidator.clearBytes(data)
        callback.onWriteFailed(secureStorageSDKException)
    }
}
