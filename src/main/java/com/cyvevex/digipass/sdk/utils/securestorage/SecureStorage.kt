package com.cyvevex.digipass.sdk.utils.securestorage

import android.content.Context
import com.cyvevex.digipass.sdk.utils.securestorage.biometrics.BiometricWriteProtectionSettings
import com.cyvevex.digipass.sdk.utils.securestorage.biometrics.SecureStorageBiometricWriteCallback
import com.cyvevex.digipass.sdk.utils.securestorage.initialization.SecureStorageInitCallback
import com.cyvevex.digipass.sdk.utils.securestorage.model.IVEncryptedData
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.SecureStorageFileDeleter

/**
 * Secure storage designed to keep keys and binary data safe.
 */
interface SecureStorage {

    /**
     * Adds or replace a text value in the secure storage.
     *
     * @param key The unique key to access the stored String
     * @param value The String to save
     * @throws SecureStorageSDKException Thrown if the storage isn't opened, or
     * if one of the parameter is incorrect
     */
    @Throws(SecureStorageSDKException::class)
    fun putString(key: String, value: String)

    /**
     * Returns a saved text value, that was previously saved.
     *
     * @param key The storage key of the String to retrieve
     * @return The corresponding String
     * @throws SecureStorageSDKException Thrown if the storage isn't opened, if the saved value
     * has not been saved, or if the storage has been corrupted
     */
    @Throws(SecureStorageSDKException::class)
    fun getString(key: String): String

    /**
     * Adds or replaces a binary value in the secure storage.
     *
     * @param key The unique key to access the stored binary
     * @param value The byte table to save
     * @throws SecureStorageSDKException Thrown if the storage isn't opened, or
     * if one of the parameter is incorrect
     */
    @Throws(SecureStorageSDKException::class)
    fun putBytes(key: String, value: ByteArray)

    /**
     * Returns a saved binary value.
     *
     * @param key The storage key of the binary to retrieve
     * @return The corresponding byte table
     * @throws SecureStorageSDKException Thrown if the storage isn't opened, if the saved value has not been saved,
     * if the storage has been corrupted
     */
    @Throws(SecureStorageSDKException::class)
    fun getBytes(key: String): ByteArray

    /**
     * Removes a value from the secure storage.
     *
     * @param key The storage key of the value to remove
     * @throws SecureStorageSDKException Thrown if the storage isn't opened
     */
    @Throws(SecureStorageSDKException::class)
    fun remove(key: String)

    /**
     * Removes all entries from the secure storage.
     *
     * Note : this action does not remove the file, it simply removes all its entries. Use `delete`
     * to remove the file itself.
     *
     * @throws SecureStorageSDKException Thrown if the storage is not opened
     */
    @Throws(SecureStorageSDKException::class)
    fun clear()

    /**
     * Returns all saved entries.
     * @return A map that will contain all the entries
     */
    @Throws(SecureStorageSDKException::class)
    fun getAll(): Map<String, Any>

    /**
     * Test if the secure storage contains the given key.
     *
     * @param key The storage key to check in the secure storage
     * @return True if the storage key are already present, false otherwise.
     * @throws SecureStorageSDKException Thrown if the storage isn't opened.
     */
    @Throws(SecureStorageSDKException::class)
    fun contains(key: String): Boolean

    /**
     * Returns the number of saved elements.
     *
     * @return A positive integer equals to the number of elements saved
     */
    fun size(): Int


    /**
     * Deletes the corresponding storage file from storage.
     *
     * @param context The context of the activity.
     * @throws SecureStorageSDKException Thrown if the context is incorrect or
     * if there is no file named by the secure storage instance
     */
    @Throws(SecureStorageSDKException::class)
    fun delete(context: Context)

    /**
     * Get a [Map] of [IVEncryptedData] containing the encrypted Byte version of all the records
     * in the secure storage.
     *
     * @return a [Map] containing the encrypted version of all the records in the secure storage.
     */
    val bytesMap: Map<String, IVEncryptedData>

    /**
     * Get a [Map] of [IVEncryptedData] containing the encrypted String version of all the records
     * in the secure storage.
     *
     * @return a [Map] containing the encrypted version of all the records in the secure storage.
     */
    val stringsMap: Map<String, IVEncryptedData>

    /**
     * Get the key name associated with this particular instance of the Secure Storage
     *
     * @throws SecureStorageSDKException if the name cannot be retrieved.
     */
    @get:Throws(SecureStorageSDKException::class)
    val keyName: String

    /**
     * Information about the storage protection.
     *
     */
    val getSecureHardwareProtectionStatus: StorageProtectionStatus

    /**
     * Write the Secure Storage
     *
     * This creates, **re-create**, or update the corresponding storage file according to secure storage content, except for biometrics-protected values.
     *
     * @param fingerprint : Fingerprint forwards an authentication factor to application layer.
     * @param iterationNumber : The number of iterations to derive the password.
     * @param context : context of the activity
     */
    @Throws(SecureStorageSDKException::class)
    fun write(fingerprint: String, iterationNumber: Int, context: Context)

    /**
     *
     * This creates, **re-create**, or update the corresponding storage file according to secure storage content for biometrics-protected values.
     * @param fingerprint : an authentication factor to application layer.
     * @param iterationNumber: The number of iterations to derive the password in storage encryption.
     * @param biometricWriteProtectionSettings settings of the biometric protection
     * @param biometricWriteCallback callback for the write Biometric Protected
     *
     */
    @Throws(SecureStorageSDKException::class)
    fun writeBiometryProtected(
        fingerprint: String,
        iterationNumber: Int,
        biometricWriteProtectionSettings: BiometricWriteProtectionSettings,
        biometricWriteCallback : SecureStorageBiometricWriteCallback
    )



    companion object {
        // Maximum fileName length in characters. STORAGE_NAME_INCORRECT_LENGTH documents its
        // violation.
        const val FILENAME_MAX_LENGTH = 100
        // Maximum entry key length in characters. KEY_INCORRECT_LENGTH documents its violation.
        const val STORAGE_KEY_MAX_LENGTH = 100
        // Holds the same string as SecureStorageSDK.VERSION; update both together. As a const it
        // is copied into callers at compile time.
        const val VERSION = "5.5.0"

        /**
         * Creates SecureStorage instance.
         *
         * @param fileName : fileName is a String used to identify the storage file, not more than one hundred characters.
         *                   <p>
         *                   fileName is case-sensitive and defines the name of the encrypted storage file.</p>
         * @param fingerprint : The fingerprint forwards an authentication factor to application layer.
         * @param iterationNumber : The number of iterations to derive the password.
         * @param context : context of the activity which creates this SecureStorage instance.
         * @param secureStorageInitCallback : callback for initialization.
         *
         */
        @JvmStatic
        fun createSecureStorage(
            fileName: String,
            fingerprint: String?,
            iterationNumber: Int,
            context: Context,
            secureStorageInitCallback: SecureStorageInitCallback
        ) {
            // A new instance is built on every call. This returns nothing, so the storage or any
            // failure reaches the caller only through secureStorageInitCallback. fingerprint may
            // be null here, while write and writeBiometryProtected take a non-null one.
            SecureStorageImpl().init(fileName, fingerprint, iterationNumber, context, secureStorageInitCallback)
        }

        /**
         * Deletes the corresponding storage file from storage.
         *
         * @param fileName The name of the secure storage file to delete
         * @param context The context of the activity.
         * @throws SecureStorageSDKException Thrown if the context is incorrect or
         * if there is no file named by the secure storage instance
         */
        @JvmStatic
        @Throws(SecureStorageSDKException::class)
        fun delete(fileName : String, context: Context?) {
            // context is nullable so Java callers can pass null. The check runs before the
            // deleter, so that case always yields CONTEXT_NULL and no file is touched.
            if (context == null)
                throw SecureStorageSDKException(SecureStorageSDKErrorCodes.CONTEXT_NULL)
            // Unlike the instance delete, this works by file name alone, so no storage has to be
            // opened first.
            SecureStorageFileDeleter.deleteStorageFile(fileName, context)
        }
    }
}
