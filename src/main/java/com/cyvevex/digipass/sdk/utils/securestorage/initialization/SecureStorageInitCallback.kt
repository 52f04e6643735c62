package com.cyvevex.digipass.sdk.utils.securestorage.initialization

import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorage
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Callback used to notify its user of the result of the creation of the [SecureStorage].
 */
interface SecureStorageInitCallback {
    /**
     * The [FragmentActivity] used during the creation of the [SecureStorage].
     */
    val fragmentActivity: FragmentActivity

    /**
     * Signals that the [SecureStorage] creation was performed successfully.
     * @param secureStorage The created [SecureStorage].
     */
    fun onInitSuccess(secureStorage: SecureStorage)

    /**
     * Signals that the [SecureStorage] creation failed.
     * @param secureStorageException [SecureStorageSDKException] sent when the [SecureStorage] creation failed.
     */
    fun onInitFailed(secureStorageException: SecureStorageSDKException)
}
