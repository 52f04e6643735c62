package com.cyvevex.digipass.sdk.utils.securestorage.biometrics

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

/** Callback used following a call to write data to the [SecureStorage]. */
interface SecureStorageBiometricWriteCallback {
    /**
     * Signal that a key/value pair was successfully written to the [SecureStorage].
     */
    fun onWriteSuccess()

    /**
     * Signal that a key/value pair could not be written to the [SecureStorage].
     * @param secureStorageSDKException [SecureStorageSDKException] sent when the key/value pair write operation failed.
     */
    fun onWriteFailed(secureStorageSDKException: SecureStorageSDKException)
}
