/*
 * Forwards storage loading outcomes to a SecureStorageInitCallback with the same behaviour as
 * InitResultReader. Non-null content is set on secureStorage before onInitSuccess, and null
 * content still counts as success. onDataMissing becomes failure -4325, and any other failure is
 * passed on as received.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageImpl
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.digipass.sdk.utils.securestorage.initialization.SecureStorageInitCallback

internal class InitResultWriter(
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
