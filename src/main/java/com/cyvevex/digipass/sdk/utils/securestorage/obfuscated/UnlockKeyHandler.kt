/*
 * Receives the result of the signing step started by FragmentCipherResultReceiver.execute. On
 * success the signed key, not the original one, is passed to decryptAndNotify, and both keys are
 * zeroed only after that call returns, since it reads the signed key. On failure the original key
 * is zeroed, and the error goes to the receiver's initializationResultCallback.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Callback that decrypts the storage once the storage encryption key has been signed.
 */
internal class UnlockKeyHandler(
    val storageHandler: FragmentCipherResultReceiver,
    val cipheredData: String,
    val dataProtectionKey: ByteArray,
    val allowDeviceCredential: Boolean,
    val storageEncryptionKey: ByteArray,
) : BiometricSigningCallback {
    override fun onSigned(signedStorageEncryptionKey: ByteArray) {
        storageHandler.decryptAndNotify(
            cipheredData,
            signedStorageEncryptionKey,
            dataProtectionKey,
            allowDeviceCredential,
        )

        CharacterValidator.clearBytes(storageEncryptionKey)
        CharacterValidator.clearBytes(signedStorageEncryptionKey)
    }

    override fun onSignFailed(secureStorageSDKException: SecureStorageSDKException) {
        CharacterValidator.clearBytes(storageEncryptionKey)
        storageHandler.initializationResultCallback.onInitFailed(secureStorageSDKException)
    }
}
