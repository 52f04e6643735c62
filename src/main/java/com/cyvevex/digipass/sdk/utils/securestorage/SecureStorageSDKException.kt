package com.cyvevex.digipass.sdk.utils.securestorage

/**
 * Error that contains details about what has gone wrong with the SDK.
 * You can get the error code using [errorCode]
 *
 * @see SecureStorageSDKErrorCodes
 *
 * @param errorCode an internal code that specifies the error
 * @param cause the raw exception that caused this error
 */
class SecureStorageSDKException(val errorCode: Int, override val cause: Throwable? = null) : Exception() {
    /**
     * An empty companion lets Kotlin extension functions be declared on the class name itself.
     */
    companion object
}
