package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import android.content.Context
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import java.io.File

/**
 * Handles physical deletion of a secure storage file from disk.
 */
internal object SecureStorageFileDeleter {
    /**
     * Deletes the secure storage file from the no-backup files directory.
     *
     * @param fileName The base name of the storage file.
     * @throws SecureStorageSDKException If the file does not exist or cannot be deleted.
     */
    fun deleteStorageFile(fileName: String, context: Context) {
        try {
            // The name is validated before any file system access.
            StorageInputValidator.validateFilename(fileName)
            if (!StorageFileUtils.hasFileNamed(fileName, context)) {
                // A missing file is reported as -4304, distinct from the -4300 used when deletion
                // fails.
                throw SecureStorageSDKException(-4304)
            }

            // The path must match the prefixed name that StorageFileUtils checks, or an existing
            // file would be missed.
            val file = File(
                context.noBackupFilesDir.absolutePath + "/" + StorageFileUtils.prefixFileName(fileName),
            )
            if (!file.delete()) {
                throw SecureStorageSDKException(-4300)
            }
        } catch (ex: SecureStorageSDKException) {
            // Rethrown unchanged so specific codes are not rewrapped as -4300.
            throw ex
        } catch (ex: Exception) {
            // Any other failure becomes -4300, keeping the cause.
            throw SecureStorageSDKException(-4300, ex)
        }
    }
}
