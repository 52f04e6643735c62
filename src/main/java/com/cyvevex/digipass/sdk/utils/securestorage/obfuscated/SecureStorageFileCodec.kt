/*
 * Reads a hex-encoded storage payload with a version header and a trailing 64-character integrity
 * value, checks that value, decrypts the payload and re-encrypts each stored entry under a
 * separate data key. readStorageData finds the file in noBackupFilesDir and derives a 32-byte
 * storage key through SecureStorageHelper; decryptStorageData runs the same check, decrypt and
 * parse steps on an in-memory string with a key the caller supplies. parseStorageContents splits
 * the decrypted bytes into entries and passes each value through encryptData, so entries come back
 * only as IVEncryptedData, which decryptIVData later reverses one value at a time. Versions 0001
 * and 0002 are rejected. Versions 0003 and 0004 are checked with a seeded HMAC, and other versions
 * with a fingerprint over the derived key. hashFileName gives the stable identifier used as the
 * key name and as a keystore alias.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import android.content.Context
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.digipass.sdk.utils.securestorage.model.IVEncryptedData
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse
import java.io.File
import java.security.KeyStore

/**
 * Handles reading, decrypting, and parsing the encrypted storage file format.
 *
 * The two oldest storage versions are rejected; the others use version-specific
 * integrity check computation and decryption strategies.
 *
 * File format:  [version (4 chars)] [encrypted payload] [integrity check (64 hex chars)]
 */
internal object SecureStorageFileCodec {
    /**
     * Reads storage data from a file, verifying integrity and decrypting.
     *
     * @param userKeyHash Value passed to the key derivation
     * @param version Version passed to the key derivation
     * @param fileName The storage file name
     * @param context Android context
     * @param dataEncryptionKey Pre-generated data encryption key for parsing contents
     * @return A pair of (flag returned by the key derivation, parsed storage data or null if empty)
     */
    fun readStorageData(
        userKeyHash: String?,
        version: Int,
        fileName: String,
        context: Context,
        dataEncryptionKey: ByteArray
    ): Pair<Boolean, SecureStorageData?> {
        // The file is looked up only in noBackupFilesDir under the prefixed name, which is where
        // StorageFileMigrator moves files from filesDir.
        val cipheredDataFile =
            File(context.noBackupFilesDir.absolutePath + "/" + StorageFileUtils.prefixFileName(fileName))
        val cipheredDataWithVersion = StorageFileUtils.readFileAsString(cipheredDataFile)
        // The first four characters are the version tag; a file shorter than four characters makes
        // substring throw StringIndexOutOfBoundsException before any check runs.
        val cipheredVersion = cipheredDataWithVersion.substring(0, 4)

        if (cipheredVersion == StorageVersionConstants.storageVersion0001 ||
            cipheredVersion == StorageVersionConstants.storageVersion0002
        ) {
            throw SecureStorageSDKException(-4318)
        }

        // The bytes that are checked are the hex decoding of everything before the trailing 64
        // characters, with the version header still at the front of that string.
        val storageData =
            cipheredDataWithVersion.substring(0, cipheredDataWithVersion.length - 64)
        val dataBytes = CharacterValidator.hexaToBytes(storageData)
        val isDeviceSpecific = cipheredVersion == StorageVersionConstants.storageVersion0003
        // Version 0003 files probe the keystore under the package name; every other version probes
        // under the hashed file name. isDeviceSpecific also gates the retry after a parse failure
        // below.
        val keyStoreAlias = if (isDeviceSpecific) context.packageName else hashFileName(fileName)

        // This stays false unless the alias is found; if loading the keystore throws, the
        // exception is swallowed and key derivation goes ahead with checkKeyStore false.
        var useKeyStoreAndroidId = false
        try {
            val keyStore = KeyStore.getInstance(KeyStoreConstants.keyStoreType)
            keyStore.load(null)
            useKeyStoreAndroidId = keyStore.containsAlias(keyStoreAlias)
        } catch (e: Exception) {
        }

        // The secondary material is used only as the derivation salt and is cleared once the
        // integrity value has been computed.
        val secondaryMaterial = SecureStorageHelper.getSecondaryMaterial()
        val storageEncryptionKey = ByteArray(32)

        // The derived key is written into storageEncryptionKey
        var keyStoreUsed = SecureStorageHelper.deriveKeyWithKeyStore(
            iterations = version,
            password = userKeyHash,
            useKeyName = hashFileName(fileName),
            packageName = context.packageName,
            checkKeyStore = useKeyStoreAndroidId,
            salt = secondaryMaterial,
            derivedKey = storageEncryptionKey
        )

        // For 0003 and 0004 the integrity value does not depend on the derived key, so a wrong key
        // passes this step and only fails later. For other versions the fingerprint uses
        // storageEncryptionKey, so a wrong key already fails here with -4316.
        val computedCheck = when (cipheredVersion) {
            StorageVersionConstants.storageVersion0003,
            StorageVersionConstants.storageVersion0004 -> {
                // The four seed parts are copied to offsets 0, 16, 32 and 48 of a 64-byte buffer,
                // and the finally block clears that buffer even if hmac throws.
                val seed = ByteArray(64)
                SecureStorageHelper.seedPart1.copyInto(seed, 0)
                SecureStorageHelper.seedPart2.copyInto(seed, 16)
                SecureStorageHelper.seedPart3.copyInto(seed, 32)
                SecureStorageHelper.seedPart4.copyInto(seed, 48)
                try {
                    val hmacResponse = UtilitiesSDK.hmac(
                        3,
                        dataBytes,
                        seed
                    )
                    if (hmacResponse.returnCode == 0) {
                        CharacterValidator.bytesToHexa(hmacResponse.outputData)
                    } else {
                        SecureStorageSDKException.throwFromReturnCode(hmacResponse.returnCode)
                    }
                } finally {
                    CharacterValidator.clearBytes(seed)
                }
            }

            else -> {
                SecureStorageHelper.computeKeyFingerprint(dataBytes, storageEncryptionKey)
            }
        }
        CharacterValidator.clearBytes(secondaryMaterial)

        // The comparison is an exact String comparison, so the hex case produced by bytesToHexa
        // must match the case stored in the file.
        val integrityCheck = cipheredDataWithVersion.substring(cipheredDataWithVersion.length - 64, cipheredDataWithVersion.length)
        if (computedCheck != integrityCheck) {
            throw SecureStorageSDKException(-4316)
        }

        // Version 0006 has one extra character at index 4, which StorageFileMigrator accepts only
        // as 0, 1 or 2. The IV therefore spans characters 5 to 37, 32 hex characters or 16 bytes,
        // and the ciphertext runs from 37 up to the trailing 64-character check.
        val decryptResponse: UtilitiesSDKCryptoResponse = if (cipheredVersion == StorageVersionConstants.storageVersion0006) {
            val iv = cipheredDataWithVersion.substring(5, 37)
            val ciphered = cipheredDataWithVersion.substring(
                37,
                cipheredDataWithVersion.length - 64
            )
            UtilitiesSDK.decrypt(
                3,
                3,
                storageEncryptionKey,
                CharacterValidator.hexaToBytes(iv),
                CharacterValidator.hexaToBytes(ciphered)
            )
        } else {
            // All other accepted versions have the IV right after the four-character header.
            decryptVersionedData(
                cipheredDataWithVersion,
                storageEncryptionKey
            )
        }

        if (decryptResponse.returnCode == 0) {
            try {
                return Pair(
                    keyStoreUsed,
                    parseStorageContents(decryptResponse.outputData, dataEncryptionKey)
                )
            } catch (e: SecureStorageSDKException) {
                // parseStorageContents turns every failure into -4305, so undecodable output from
                // a wrong key lands here. For version 0003 files only, the key is derived again
                // with the keystore check off and decryption is retried. The returned flag then
                // comes from this second derivation.
                if (e.errorCode == -4305 &&
                    isDeviceSpecific
                ) {
                    val secondarySecondaryMaterial =
                        SecureStorageHelper.getSecondaryMaterial()
                    val secondaryStorageEncryptionKey = ByteArray(32)
                    keyStoreUsed = SecureStorageHelper.deriveKeyWithKeyStore(
                        iterations = version,
                        password = userKeyHash,
                        useKeyName = hashFileName(fileName),
                        packageName = context.packageName,
                        checkKeyStore = false,
                        salt = secondarySecondaryMaterial,
                        derivedKey = secondaryStorageEncryptionKey
                    )
                    CharacterValidator.clearBytes(secondarySecondaryMaterial)
                    // The retry always uses the offset-4 layout of decryptVersionedData, which
                    // matches 0003, the only version that reaches this branch.
                    val decryptResponse2 =
                        SecureStorageFileCodec.decryptVersionedData(
                            cipheredDataWithVersion,
                            secondaryStorageEncryptionKey
                        )
                    // A failed second decrypt throws from its own return code instead of
                    // rethrowing the first -4305.
                    if (decryptResponse2.returnCode != 0) {
                        SecureStorageSDKException.throwFromReturnCode(decryptResponse2.returnCode)
                    }
                    return Pair(
                        keyStoreUsed,
                        SecureStorageFileCodec.parseStorageContents(
                            decryptResponse2.outputData,
                            dataEncryptionKey
                        )
                    )
                } else {
                    throw e
                }
            }
        } else {
            SecureStorageSDKException.throwFromReturnCode(decryptResponse.returnCode)
        }
    }

    /**
     * Decrypts and parses storage data from an in-memory encrypted string.
     */
    fun decryptStorageData(
        cipheredDataWithVersion: String,
        storageEncryptionKey: ByteArray,
        dataEncryptionKey: ByteArray
    ): SecureStorageData? {
        // Follows the same check and decrypt steps as readStorageData, but the storage key comes
        // from the caller. There is no key derivation, no keystore probe and no 0003 retry, so a
        // -4305 from parsing goes straight to the caller.
        val cipheredVersion = cipheredDataWithVersion.substring(0, 4)

        if (cipheredVersion == StorageVersionConstants.storageVersion0001 ||
            cipheredVersion == StorageVersionConstants.storageVersion0002
        ) {
            throw SecureStorageSDKException(-4318)
        }

        val storageData = cipheredDataWithVersion.substring(0, cipheredDataWithVersion.length - 64)
        val dataBytes: ByteArray = CharacterValidator.hexaToBytes(storageData)

        val computedCheck = when (cipheredVersion) {
            StorageVersionConstants.storageVersion0003,
            StorageVersionConstants.storageVersion0004 -> {
                val seed = ByteArray(64)
                SecureStorageHelper.seedPart1.copyInto(seed, 0)
                SecureStorageHelper.seedPart2.copyInto(seed, 16)
                SecureStorageHelper.seedPart3.copyInto(seed, 32)
                SecureStorageHelper.seedPart4.copyInto(seed, 48)
                try {
                    val hmacResponse = UtilitiesSDK.hmac(
                        3,
                        dataBytes,
                        seed
                    )
                    if (hmacResponse.returnCode == 0) {
                        CharacterValidator.bytesToHexa(hmacResponse.outputData)
                    } else {
                        SecureStorageSDKException.throwFromReturnCode(hmacResponse.returnCode)
                    }
                } finally {
                    CharacterValidator.clearBytes(seed)
                }
            }

            else -> {
                // Here the fingerprint is taken over the caller's key, so a key that does not
                // match the file fails with -4316 for versions past 0004.
                SecureStorageHelper.computeKeyFingerprint(dataBytes, storageEncryptionKey)
            }
        }

        val integrityCheck = cipheredDataWithVersion.substring(cipheredDataWithVersion.length - 64, cipheredDataWithVersion.length)
        if (computedCheck != integrityCheck) {
            throw SecureStorageSDKException(-4316)
        }

        // Same version 0006 layout as in readStorageData: one extra character at index 4, then a
        // 32-character IV.
        val decryptResponse: UtilitiesSDKCryptoResponse = if (cipheredVersion == StorageVersionConstants.storageVersion0006) {
            val iv = cipheredDataWithVersion.substring(5, 37)
            val ciphered = cipheredDataWithVersion.substring(
                37,
                cipheredDataWithVersion.length - 64
            )
            UtilitiesSDK.decrypt(
                3,
                3,
                storageEncryptionKey,
                CharacterValidator.hexaToBytes(iv),
                CharacterValidator.hexaToBytes(ciphered)
            )
        } else {
            decryptVersionedData(cipheredDataWithVersion, storageEncryptionKey)
        }
        if (decryptResponse.returnCode == 0) {
            return parseStorageContents(decryptResponse.outputData, dataEncryptionKey)
        } else {
            SecureStorageSDKException.throwFromReturnCode(decryptResponse.returnCode)
        }
    }

    /**
     * Parses decrypted storage payload into IV-encrypted string and binary data objects.
     * Entries are joined by the pair separator; each entry is [key]<sep>[value]<sep>[typeFlag],
     * where typeFlag "0" = string, anything else = hex-encoded binary.
     */
    fun parseStorageContents(
        outputData: ByteArray,
        dataEncryptionKey: ByteArray
    ): SecureStorageData? {
        try {
            var currentSecureStorageData: SecureStorageData? = null
            val iVEncryptedStringValues =
                LinkedHashMap<String, IVEncryptedData>()
            val iVEncryptedBinaryValues =
                LinkedHashMap<String, IVEncryptedData>()
            // Parsing happens on hex text: both the decrypted bytes and the separators are
            // hex-encoded before splitting, so the separators are matched by their hex form.
            val storageDataAsString = CharacterValidator.bytesToHexa(outputData)
            val encryptedEntries =
                storageDataAsString.split(
                    CharacterValidator.bytesToHexa(StorageVersionConstants.separatorKeyValuePairs.toByteArray())
                )

            // An empty decrypted payload splits into a single empty string, so the method returns
            // null for empty storage rather than an empty SecureStorageData.
            if (encryptedEntries.size != 1 || encryptedEntries[0].isNotEmpty()) {
                for (encryptedData in encryptedEntries) {
                    val encryptedKeyValuePair =
                        encryptedData.split(
                            CharacterValidator.bytesToHexa(StorageVersionConstants.separatorKeyValue.toByteArray())
                        )
                    // Each entry must split into exactly three parts, key then value then type
                    // flag. Any other count, including an entry left empty by a trailing
                    // separator, raises -4305.
                    if (encryptedKeyValuePair.size != 3) {
                        throw SecureStorageSDKException(-4305)
                    } else {
                        val keyInBytes =
                            CharacterValidator.hexaToBytes(encryptedKeyValuePair[0])
                        val valueInBytes =
                            CharacterValidator.hexaToBytes(encryptedKeyValuePair[1])
                        val dataTypeInBytes =
                            CharacterValidator.hexaToBytes(encryptedKeyValuePair[2])
                        // A type flag of "0" keeps the value bytes as they are. Any other flag
                        // treats the value bytes as hex text and decodes them again, so stored
                        // text "0A1B" becomes the two bytes 0x0A and 0x1B.
                        if ("0" == String(dataTypeInBytes)) {
                            val key = String(keyInBytes)
                            val iVEncryptedData =
                                encryptData(
                                    valueInBytes,
                                    dataEncryptionKey
                                )
                            // A key that appears twice keeps the later value, and the
                            // LinkedHashMap keeps the position of its first insertion.
                            iVEncryptedStringValues[key] = iVEncryptedData
                        } else {
                            val binDecodedData =
                                CharacterValidator.hexaToBytes(
                                    String(valueInBytes)
                                )
                            val key = String(keyInBytes)
                            val iVEncryptedData =
                                encryptData(
                                    binDecodedData,
                                    dataEncryptionKey
                                )
                            iVEncryptedBinaryValues[key] = iVEncryptedData
                        }
                        CharacterValidator.clearBytes(keyInBytes)
                        CharacterValidator.clearBytes(valueInBytes)
                    }
                }
                currentSecureStorageData =
                    SecureStorageData(
                        iVEncryptedStringValues,
                        iVEncryptedBinaryValues
                    )
            }
            return currentSecureStorageData
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4305)
        } finally {
            // The decrypted buffer passed in is cleared here whether parsing succeeds or not, so
            // callers must not read outputData after this call.
            CharacterValidator.clearBytes(outputData)
        }
    }

    /**
     * Decrypts a versioned ciphered data string.
     * Extracts the IV and ciphertext from the versioned format and returns the decryption response.
     */
    fun decryptVersionedData(
        cipheredDataWithVersion: String,
        encryptionKey: ByteArray
    ): UtilitiesSDKCryptoResponse {
        // Characters 4 to 36 hold a 16-byte IV as 32 hex characters, right after the version
        // header. The ciphertext runs up to the trailing 64-character integrity value.
        val iv = cipheredDataWithVersion.substring(
            4,
            36
        )
        val ciphered = cipheredDataWithVersion.substring(
            36,
            cipheredDataWithVersion.length - 64
        )
        return UtilitiesSDK.decrypt(
            3,
            3,
            encryptionKey,
            CharacterValidator.hexaToBytes(iv),
            CharacterValidator.hexaToBytes(ciphered)
        )
    }

    /**
     * Decrypts the IV-encrypted data model into raw byte array using the data-level encryption key.
     */
    fun decryptIVData(
        internalEncryptedDataModel: IVEncryptedData?,
        dataEncryptionKey: ByteArray
    ): ByteArray {
        // A missing entry is reported as -4312 before any decryption is tried.
        internalEncryptedDataModel ?: throw SecureStorageSDKException(-4312)

        // The algorithm and mode arguments match those in encryptData, so this reverses values
        // produced by parseStorageContents rather than the file-level payload.
        val decryptResponse =
            UtilitiesSDK.decrypt(
                3,
                4,
                dataEncryptionKey,
                internalEncryptedDataModel.iv,
                internalEncryptedDataModel.data
            )

        return when (decryptResponse.returnCode) {
            0 -> {
                // A successful response with null output is returned as an empty array instead of
                // null.
                decryptResponse.outputData ?: byteArrayOf()
            }

            else -> {
                SecureStorageSDKException.throwFromReturnCode(decryptResponse.returnCode)
            }
        }
    }

    /**
     * Computes a hash of the filename concatenated with a fixed suffix.
     * Used to derive a consistent, opaque identifier from the logical file name.
     */
    fun hashFileName(fileName: String): String {
        // The fixed suffix is appended before hashing, so a given file name always maps to the
        // same hex string. readStorageData depends on this to find the same key name and keystore
        // alias on every read.
        val fileNameWithSuffix = fileName + "329D2D6C"
        val fileNameWithSuffixInBytes = fileNameWithSuffix.toByteArray()

        val hashResponse = UtilitiesSDK.hash(
            3,
            fileNameWithSuffixInBytes
        )

        return when (hashResponse.returnCode) {
            0 -> {
                CharacterValidator.bytesToHexa(hashResponse.outputData)
            }

            else -> {
                SecureStorageSDKException.throwFromReturnCode(hashResponse.returnCode)
            }
        }
    }

    /**
     * Encrypts data with a random 16-byte IV.
     */
    fun encryptData(
        data: ByteArray,
        dataEncryptionKey: ByteArray
    ): IVEncryptedData {
        // A fresh random 16-byte IV is generated on every call, so encrypting the same value twice
        // gives different ciphertext. The IV is kept next to the ciphertext in IVEncryptedData for
        // decryptIVData.
        val randResponse =
            UtilitiesSDK.generateRandomByteArray(16)
        when (randResponse.returnCode) {
            // A failed random generation throws from its return code before anything is encrypted.
            0 -> {}
            else -> {
                SecureStorageSDKException.throwFromReturnCode(randResponse.returnCode)
            }
        }

        val uniqueIV = randResponse.outputData

        val encryptResponse =
            UtilitiesSDK.encrypt(
                3,
                4,
                dataEncryptionKey,
                uniqueIV,
                data
            )

        return when (encryptResponse.returnCode) {
            0 -> {
                IVEncryptedData(uniqueIV, encryptResponse.outputData)
            }

            else -> {
                SecureStorageSDKException.throwFromReturnCode(encryptResponse.returnCode)
            }
        }
    }
}
