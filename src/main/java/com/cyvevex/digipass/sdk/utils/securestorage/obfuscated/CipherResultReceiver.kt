/*
 * Decrypts a loaded storage file and reports the result to initializationResultCallback, which
 * must be assigned before execute runs. Plain decryption is tried first, and only a -4305 failure
 * on a version 0003 store gets a second attempt with a derived key. A store that opens is then
 * reported either as missing data or as loaded content, depending on two flags.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import android.content.Context
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

internal class CipherResultReceiver(
    val storageVersion: String,
    val context: Context,
) : InitOperation {
    lateinit var initializationResultCallback: TransactionField

    override fun execute(
        storageVersionId: Int,
        cipheredData: String,
        fileName: String,
        userProvidedKey: String?,
        allowDeviceCredential: Boolean,
        dataEncryptionKey: ByteArray,
        storageEncryptionKey: ByteArray,
    ) {
        var content: SecureStorageData? = null
        var protectionUserProvided = false

        try {
            content = SecureStorageFileCodec.decryptStorageData(cipheredData, storageEncryptionKey, dataEncryptionKey)
        } catch (ex: SecureStorageSDKException) {
            // Any other code, or -4305 on a store of any other version, is reported as it is and
            // ends the call.
            if (ex.errorCode != -4305 || storageVersion != StorageVersionConstants.storageVersion0003) {
                initializationResultCallback.onInitFailed(ex)
                return
            }
            // Version 0003 storage that needs the user provided key: derive it, then decrypt again.
            val keyProvided = SecureStorageHelper.getSecondaryMaterial()

            // storageEncryptionKey goes in as derivedKey, and the same array is used for the
            // second decryption. Exceptions thrown on this retry path are not caught here and
            // reach the caller of execute.
            protectionUserProvided = SecureStorageHelper.deriveKeyWithKeyStore(
                iterations = storageVersionId,
                password = userProvidedKey,
                useKeyName = SecureStorageFileCodec.hashFileName(fileName),
                packageName = context.packageName,
                checkKeyStore = false,
                salt = keyProvided,
                derivedKey = storageEncryptionKey,
            )

            val decryptedStorageStr = SecureStorageFileCodec.decryptVersionedData(cipheredData, storageEncryptionKey)

            if (decryptedStorageStr.returnCode != 0) {
                SecureStorageSDKException.mapReturnCode(decryptedStorageStr.returnCode)
            }

            content = SecureStorageFileCodec.parseStorageContents(decryptedStorageStr.outputData, dataEncryptionKey)
        }

        // This is checked even after a successful decrypt, so allowDeviceCredential alone turns a
        // readable store into onDataMissing.
        if (allowDeviceCredential || protectionUserProvided) {
            initializationResultCallback.onDataMissing()
        } else {
            initializationResultCallback.onDataLoaded(content)
        }
    }
}
