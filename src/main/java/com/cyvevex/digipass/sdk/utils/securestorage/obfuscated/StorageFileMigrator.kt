package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Moves storage files from `context.filesDir` to the `context.noBackupFilesDir` directory.
 *
 * Migration criteria:
 * 1. File exists and has non-empty, non-blank contents
 * 2. The 4-character version header matches one of the accepted version identifiers
 * 3. For storageVersion0006 files, the fifth character is 0, 1, or 2
 *
 * If valid, the file is either:
 * - Copied to the new location (if no counterpart exists at the destination)
 * - Copied under a timestamped name to avoid overwriting an existing file at the destination
 * The original file is deleted afterwards.
 */
internal object StorageFileMigrator {
    /**
     * Migrates a storage file from `filesDir` to `noBackupFilesDir` if it meets
     * the validation criteria. No-op if the file does not exist or fails validation.
     *
     * @param identifier The storage file name used to locate the file
     * @param context Android context for resolving file directories
     */
    fun migrateStorageFile(
        identifier: String,
        context: Context
    ) {
        val matchingFileName = StorageFileUtils.prefixFileName(identifier)
        val storageFile =
            File(context.filesDir.absolutePath + "/" + matchingFileName)
        val destinationFile =
            File(context.noBackupFilesDir.absolutePath + "/" + matchingFileName)

        if (storageFile.exists()) {
            // A read failure throws -4305 out of the migration instead of skipping the file.
            val contents = StorageFileUtils.readFileAsString(storageFile)
            if (contents.isEmpty() || contents.isBlank()) {
                return
            }

            // Non-blank contents shorter than four characters make substring throw here.
            val version = contents.substring(startIndex = 0, endIndex = 4)
            val isValidVersion =
                if (version.isEmpty() || version.isBlank()) {
                    false
                } else {
                    // Versions 0001 and 0002 are not migrated and stay in filesDir.
                    // readStorageData would reject them anyway.
                    listOf(
                        StorageVersionConstants.storageVersion0003,
                        StorageVersionConstants.storageVersion0004,
                        StorageVersionConstants.storageVersion0005,
                        StorageVersionConstants.storageVersion0006,
                    ).contains(version)
                }

            val algorithmVersion = contents.substring(startIndex = 0, endIndex = 4)
            val isValidAlgorithm =
                if (algorithmVersion == StorageVersionConstants.storageVersion0006) {
                    // This is the same character that readStorageData skips before the version
                    // 0006 IV. A version 0006 file of exactly four characters throws here.
                    val algorithm = contents.substring(startIndex = 4, endIndex = 5)
                    if (algorithm.isBlank() || algorithm.isEmpty()) {
                        false
                    } else {
                        algorithm == "2" || algorithm == "1" || algorithm == "0"
                    }
                } else {
                    true
                }

            if (isValidVersion && isValidAlgorithm) {
                // The existing destination is kept. The incoming file gets a "_renamed_" name with
                // a yyyyMMdd-HHmmss suffix, which prefixFileName(identifier) never matches. Two
                // migrations in the same second make copyTo throw.
                if (destinationFile.exists()) {
                    val dateFormat = SimpleDateFormat("yyyyMMdd-HHmmss")
                    val suffix = dateFormat.format(Date())
                    val renamedFileName = "${matchingFileName}_renamed_$suffix"
                    val renamedFile = File(context.noBackupFilesDir, renamedFileName)
                    storageFile.copyTo(renamedFile)
                    // Deletion happens only after copyTo returns. If the copy throws, the original
                    // stays in filesDir.
                    storageFile.delete()
                } else {
                    storageFile.copyTo(destinationFile)
                    storageFile.delete()
                }
            }
        }
    }
}
