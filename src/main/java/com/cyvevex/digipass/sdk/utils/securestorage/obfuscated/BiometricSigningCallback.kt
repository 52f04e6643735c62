package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Result of signing the storage key with the user-authenticated key.
 */
internal interface BiometricSigningCallback {
    fun onSigned(signedStorageEncryptionKey: ByteArray)
    fun onSignFailed(secureStorageSDKException: SecureStorageSDKException)
}
