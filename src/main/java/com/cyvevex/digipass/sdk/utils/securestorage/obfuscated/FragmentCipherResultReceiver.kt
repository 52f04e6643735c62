/*
 * Opens a storage file whose key may first need signing through a FragmentActivity, then reports
 * the outcome to initializationResultCallback, which must be set before execute runs. execute
 * reads one character of the ciphered data. On "0" it decrypts at once through decryptAndNotify.
 * Any other value hands the key to BiometricSigningHelper with an UnlockKeyHandler, which later
 * calls decryptAndNotify with the signed key.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

internal class FragmentCipherResultReceiver(
    val activity: FragmentActivity?,
) : InitOperation {
    lateinit var initializationResultCallback: TransactionField

    fun decryptAndNotify(
        cipheredData: String,
        storageEncryptionKey: ByteArray,
        dataEncryptionKey: ByteArray,
        allowDeviceCredential: Boolean,
    ) {
        // Decryption errors go to onInitFailed instead of being thrown. When allowDeviceCredential
        // is true nothing is decrypted, and onDataMissing is reported.
        try {
            if (allowDeviceCredential) {
                initializationResultCallback.onDataMissing()
            } else {
                val content = SecureStorageFileCodec.decryptStorageData(cipheredData, storageEncryptionKey, dataEncryptionKey)
                initializationResultCallback.onDataLoaded(content)
            }
        } catch (ex: SecureStorageSDKException) {
            initializationResultCallback.onInitFailed(ex)
        }
    }

    override fun execute(
        storageVersionId: Int,
        cipheredData: String,
        fileName: String,
        userProvidedKey: String?,
        allowDeviceCredential: Boolean,
        dataEncryptionKey: ByteArray,
        storageEncryptionKey: ByteArray,
    ) {
        // The character at index 4 picks the path. Data shorter than five characters throws
        // StringIndexOutOfBoundsException, which the last catch wraps as -4300.
        try {
            // Any value other than "0" here means the key must first be signed through the activity.
            val version = cipheredData.substring(4, 5)

            if (version != "0") {
                if (activity == null) {
                    throw SecureStorageSDKException(-4333)
                }

                val unlockKey = UnlockKeyHandler(
                    this,
                    cipheredData,
                    dataEncryptionKey,
                    allowDeviceCredential,
                    storageEncryptionKey,
                )

                // The third argument is true only when that character is "2".
                BiometricSigningHelper.signWithActivity(
                    fileName,
                    activity,
                    version == "2",
                    storageEncryptionKey,
                    unlockKey,
                )
            } else {
                decryptAndNotify(cipheredData, storageEncryptionKey, dataEncryptionKey, allowDeviceCredential)
            }
        } catch (ex: SecureStorageSDKException) {
            throw ex
        } catch (ex: Exception) {
            throw SecureStorageSDKException(-4300, ex)
        }
    }
}
