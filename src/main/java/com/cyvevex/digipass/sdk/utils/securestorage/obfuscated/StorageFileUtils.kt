package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import android.content.Context
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlin.text.Charsets

/**
 * Utility helpers for secure storage file operations.
 *
 * Provides file existence checks, content validation, name prefixing,
 * and safe file-to-string reading for the obfuscated storage layer.
 */
internal object StorageFileUtils {
    /**
     * The prefix is decoded from bytes as UTF-8. Every storage file name in both directories
     * starts with it.
     */
    val FILE_NAME_PREFIX =
        byteArrayOf(
            86, 68, 83, 95
        ).toString(Charsets.UTF_8)

    /**
     * Checks whether a file with the given prefixed name exists in the app's
     * non-backup storage directory and is at least as long as a version header.
     *
     * @param userKeyHash The name to match against file names after prefixing
     * @param context Android context
     * @return True if at least one valid storage file exists
     */
    fun hasNonEmptyFile(
        userKeyHash: String,
        context: Context
    ): Boolean {
        var hasFile = false
        val files = context.noBackupFilesDir.listFiles()

        if (files != null && files.size != 0) {
            for (file in files) {
                val matchingName = prefixFileName(userKeyHash)
                // A file counts only if its byte length is at least that of a version header. A
                // shorter file is treated as absent.
                if (file.exists() &&
                    file.name == matchingName &&
                    file.length() >= StorageVersionConstants.storageVersion0003.length
                ) {
                    hasFile = true
                    break
                }
            }
        }
        return hasFile
    }

    /**
     * Prepends the standard storage file prefix to an identifier.
     */
    fun prefixFileName(userId: String): String = FILE_NAME_PREFIX + userId

    /**
     * Reads the entire content of a file as a UTF-8 string.
     *
     * @throws SecureStorageSDKException if the file cannot be read
     */
    fun readFileAsString(storageFile: File): String =
        try {
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            FileInputStream(storageFile).use { inputStream ->
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                }
            }
            // String(ByteArray) decodes as UTF-8.
            String(outputStream.toByteArray())
        } catch (ex: Exception) {
            // Any read failure, including a missing file, becomes -4305.
            throw SecureStorageSDKException(-4305, ex)
        }

    /**
     * Checks whether a file with the given identifier exists (regardless of size).
     */
    fun hasFileNamed(fileName: String, context: Context): Boolean {
        var hasFile = false
        // list() returns null when the directory can't be read. That case is treated as no file.
        val files = context.noBackupFilesDir.list()

        if (files != null && files.size != 0) {
            for (file in files) {
                if (file == prefixFileName(fileName)) {
                    hasFile = true
                    break
                }
            }
        }
        return hasFile
    }
}
