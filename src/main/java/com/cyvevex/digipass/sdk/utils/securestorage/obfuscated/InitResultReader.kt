/*
 * Adapts storage loading outcomes to a SecureStorageInitCallback. Loaded content is set on
 * secureStorage before success is reported, and null content still reports success, leaving the
 * storage untouched. Missing data becomes failure -4325, and other failures pass through
 * unchanged.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageImpl
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.digipass.sdk.utils.securestorage.initialization.SecureStorageInitCallback

/**
 * Callback for obtaining the results from the initialization.
 */
internal class InitResultReader(
    val initCallback: SecureStorageInitCallback,
    val secureStorage: SecureStorageImpl,
) : TransactionField {
    override fun onDataLoaded(secureStorageContent: SecureStorageData?) {
        if (secureStorageContent != null) {
            secureStorage.setStorage(secureStorageContent)
        }
        initCallback.onInitSuccess(secureStorage)
    }

    override fun onDataMissing() {
        initCallback.onInitFailed(SecureStorageSDKException(-4325))
    }

    override fun onInitFailed(secureStorageSDKException: SecureStorageSDKException) {
        initCallback.onInitFailed(secureStorageSDKException)
    }
}
