package com.cyvevex.digipass.sdk.utils.securestorage

import android.content.Context
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.SecureStorageFileDeleter

/**
 * Use [SecureStorage] to get the secure storage and initialize one to use the secure storage for your application.
 */
@Deprecated("Instead of getting an instance from this class, call the recommended initialization function using the createSecureStorage call on the public SecureStorage interface.")
class SecureStorageSDK internal constructor(
) : SecureStorageImpl() {

    /**
     * Deprecated entry points kept so existing callers still compile. Prefer
     * SecureStorage.createSecureStorage and SecureStorage.delete.
     */
    companion object {
        /**
         * Must match SecureStorage.VERSION.
         */
        const val VERSION = "5.5.0"

        /**
         * /!\ The init of this class is deprecated, please consider using the [SecureStorage.createSecureStorage]
         * function instead.
         *
         * Creates SecureStorage instance.
         *
         * @param fileName : fileName is a String used to identify the storage file, not more than one hundred characters.
         *                   <p>
         * It is case-sensitive and the name of the encrypted storage file.</p>
         * @param fingerprint : The fingerprint forwards an authentication factor to application layer.
         * @param iterationNumber : The number of iterations to derive the password.
         * @param context : context of the activity which creates this SecureStorage instance.
         *
         * @return SecureStorage Instance
         */
        @JvmStatic
        @Throws(SecureStorageSDKException::class)
        @Deprecated("Instead of getting an instance from this class, call the recommended initialization function using the createSecureStorage call on the public SecureStorage interface.", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("SecureStorage.createSecureStorage(fileName: String, fingerprint: String, iterationNumber: Int, context: Context)"))
        fun init(fileName: String, fingerprint: String?, iterationNumber: Int, context: Context): SecureStorageSDK {
            // Unlike createSecureStorage, this path is synchronous. It uses the four-argument init
            // with no callback, so failures arrive as SecureStorageSDKException.
            val secureStorageSDK = SecureStorageSDK()
            secureStorageSDK.init(fileName, fingerprint, iterationNumber, context)
            // The returned instance is usable only if init did not throw.
            return secureStorageSDK
        }
        /**
         * Deletes the corresponding storage file from storage.
         *
         * @param context The context of the activity.
         * @throws SecureStorageSDKException Thrown if the context is incorrect or
         * if there is no file named by the secure storage instance
         */
        @Deprecated("Get an instance properly, and then call remove using the public method: remove, or using SecureStorageImpl.delete({fileName}, {context}) remove the created instance.")
        @JvmStatic
        @Throws(SecureStorageSDKException::class)
        fun delete(fileName : String, context: Context) {
            // There is no CONTEXT_NULL check here. context is non-null, so a null from Java fails
            // Kotlin's parameter check before the deleter runs.
            SecureStorageFileDeleter.deleteStorageFile(fileName, context)
        }
    }
}
