package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException

/**
 * A failed crypto-core call ends the storage operation as an internal error (-4300) that keeps the
 * core's return code as its cause.
 */
internal object ErrorCodeMapper {
    fun throwForCode(returnCode: Int): Nothing =
        throw SecureStorageSDKException(-4300, UtilitiesSDKException(returnCode))
}

internal fun SecureStorageSDKException.Companion.throwFromReturnCode(returnCode: Int): Nothing =
    ErrorCodeMapper.throwForCode(returnCode)

internal fun SecureStorageSDKException.Companion.mapReturnCode(returnCode: Int): Nothing =
    ErrorCodeMapper.throwForCode(returnCode)

internal fun SecureStorageSDKException.Companion.fromDigipassReturnCode(returnCode: Int): Nothing =
    ErrorCodeMapper.throwForCode(returnCode)

/** Letters and digits only, and not empty. */
internal fun String.isAlphanumerical(): Boolean = isNotEmpty() && all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
