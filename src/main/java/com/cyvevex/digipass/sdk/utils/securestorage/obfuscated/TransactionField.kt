package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Result of reading a stored file: its data, data that cannot be read (-4325), or a failure.
 */
internal interface TransactionField {
    fun onDataLoaded(secureStorageContent: SecureStorageData?)
    fun onDataMissing()
    fun onInitFailed(secureStorageSDKException: SecureStorageSDKException)
}
