package com.cyvevex.digipass.sdk.utils.securestorage

import android.content.Context
import android.os.Build
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import com.cyvevex.digipass.sdk.utils.securestorage.biometrics.BiometricWriteProtectionSettings
import com.cyvevex.digipass.sdk.utils.securestorage.biometrics.SecureStorageBiometricWriteCallback
import com.cyvevex.digipass.sdk.utils.securestorage.initialization.SecureStorageInitCallback
import com.cyvevex.digipass.sdk.utils.securestorage.model.IVEncryptedData
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.BiometricErrorHelper
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.BiometricSigningHelper
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.BiometricWriteKeyHandler
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.CharacterValidator
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.CipherResultReceiver
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.ErrorCodeMapper
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.FragmentCipherResultReceiver
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.InitOperation
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.InitResultReader
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.InitResultWriter
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.KeyStoreConstants
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.SecureStorageData
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.SecureStorageFileCodec
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.SecureStorageFileDeleter
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.SecureStorageHelper
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.StorageConstants
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.StorageFileMigrator
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.StorageFileUtils
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.StorageInputValidator
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.StorageVersionConstants
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

/**
 * Concrete implementation of [SecureStorage] that persists data to an encrypted file
 * on disk. Handles initialization, reading, writing, and migration of the storage file.
 *
 * All values are held in memory as IV-encrypted blobs (using the Data Encryption Key)
 * and are decrypted on demand.
 */
open class SecureStorageImpl : SecureStorage {

    /** Name of the file this storage is bound to. */
    private var fileName: String? = null

    /** Application package name. */
    private lateinit var packageName: String

    /** In-memory key used to protect the in-heap values. */
    private lateinit var dataEncryptionKey: ByteArray

    /**
     * In-memory store. It may be replaced from the init callbacks, so it is volatile
     * and replaced through a synchronized setter.
     */
    @Volatile
    private var storage: SecureStorageData = SecureStorageData()

    internal fun setStorage(data: SecureStorageData) {
        synchronized(this) {
            storage = data
        }
    }

    /**
     * Initializes a storage that isn't protected by biometry.
     *
     * @param fileName The name of the file where the storage will be located
     * @param seed The seed used to generate the key to encrypt the data
     * @param userAuthValidity The duration of validity used to unlock the key in the secure
     *        element. It must be greater than 0.
     * @param context The application context
     */
    @Deprecated(message = "This initialization method only works for non biometry protected storages")
    @Throws(SecureStorageSDKException::class)
    internal fun init(
        fileName: String,
        seed: String?,
        userAuthValidity: Int,
        context: Context,
    ) {
        try {
            StorageInputValidator.validateFilename(fileName)
            // Validate user auth validity
            if (userAuthValidity <= 0) {
                // Zero is rejected along with negative values.
                throw SecureStorageSDKException(-4307)
            }

            // Migrate old storage file
            StorageFileMigrator.migrateStorageFile(fileName, context)

            packageName = context.packageName
            this.fileName = fileName
            // Create a new session's data encryption key
            val createdCipherKeyResponse: UtilitiesSDKCryptoResponse =
                UtilitiesSDK.generateRandomByteArray(32)
            val returnCode = createdCipherKeyResponse.returnCode
            if (returnCode == 0) {
                // A new random 32-byte data encryption key is created on every init and lives only
                // in memory.
                dataEncryptionKey = createdCipherKeyResponse.outputData

                // Read existing data
                if (StorageFileUtils.hasNonEmptyFile(fileName, context)) {

                    val (migrated, data) = SecureStorageFileCodec.readStorageData(
                        seed, userAuthValidity, fileName, context, dataEncryptionKey,
                    )
                    // A migrated result makes this init fail with -4316 instead of loading the
                    // data.
                    if (migrated) {
                        throw SecureStorageSDKException(-4316)
                    }
                    // A null result leaves the current in-memory storage as it is.
                    if (data != null) setStorage(data)
                } else {
                    // A missing or empty file starts an empty storage.
                    setStorage(SecureStorageData())
                }
            } else {
                ErrorCodeMapper.throwForCode(returnCode)
            }
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Derives the storage encryption key with the Android Keystore key of this storage,
     * creating that key first if it doesn't exist yet.
     *
     * If the derivation fails or reports an incompatible key, the Keystore entry is deleted
     * and the key is derived again.
     */
    private fun deriveStorageKey(seed: String?, userAuthValidity: Int): ByteArray {
        val alias = keyName
        var containsAlias: Boolean
        try {
            // Any Keystore failure counts as a missing alias, so a new key is generated instead of
            // the call failing.
            val ks = KeyStore.getInstance(KeyStoreConstants.KEY_STORE_TYPE).apply { load(null) }
            containsAlias = ks.containsAlias(alias)
        } catch (_: Exception) {
            containsAlias = false
        }
        if (!containsAlias) {
            SecureStorageHelper.generateHmacKey(keyName)
        }

        val secondaryMaterial = SecureStorageHelper.getSecondaryMaterial()
        // deriveKeyWithKeyStore fills this in place with the 32-byte storage encryption key.
        val result = ByteArray(32)
        try {
            // The alias is checked again because generateHmacKey above may have just created the
            // entry.
            var containsAlias: Boolean
            try {
                val ks = KeyStore.getInstance(KeyStoreConstants.KEY_STORE_TYPE).apply { load(null) }
                containsAlias = ks.containsAlias(keyName)
            } catch (_: Exception) {
                containsAlias = false
            }
            if (SecureStorageHelper.deriveKeyWithKeyStore(
                    userAuthValidity, seed, keyName, packageName, containsAlias, secondaryMaterial, result,
                )
            ) {
                // A true result from deriveKeyWithKeyStore is treated as an incompatible key. The
                // exception thrown here is caught by the catch below, which deletes the Keystore
                // entry and derives the key again.
                throw SecureStorageSDKException(-4316)
            }
        } catch (_: Exception) {
            // Delete the alias and derive the key again with a new Keystore entry.
            try {
                val ks = KeyStore.getInstance(SecureStorageHelper.keyStoreType).apply { load(null) }
                if (ks.containsAlias(keyName)) ks.deleteEntry(keyName)
            } catch (e2: Exception) {
                throw SecureStorageSDKException(-4300, e2)
            }
            // The entry was just deleted, so the alias is passed as absent. This second result is
            // not checked, and any exception from it reaches the caller.
            SecureStorageHelper.deriveKeyWithKeyStore(
                userAuthValidity, seed, keyName, packageName, false, secondaryMaterial, result,
            )
        }
        return result
    }

    /**
     * Returns a snapshot of all stored data as a key-value map with String or ByteArray values,
     * decrypted from the internal IV-encrypted in-memory store.
     *
     * @return A map containing all stored data
     */
    @Throws(SecureStorageSDKException::class)
    override fun getAll(): LinkedHashMap<String, Any> = try {
        val result = LinkedHashMap<String, Any>()
        // Strings come first, then bytes, each in insertion order. Since a key lives in only one
        // map, no entry overwrites another. The result is a new map, so changing it does not
        // change the storage.
        stringsMap.forEach { (key, encrypted) ->
            result[key] = String(
                SecureStorageFileCodec.decryptIVData(encrypted, dataEncryptionKey),
                Charsets.UTF_8,
            )
        }
        bytesMap.forEach { (key, encrypted) ->
            result[key] = SecureStorageFileCodec.decryptIVData(encrypted, dataEncryptionKey)
        }
        result
    } catch (e: Exception) {
        throw SecureStorageSDKException(-4300, e)
    }

    /** Returns the map of stored binary values (IV-encrypted with the Data Encryption Key). */
    override val bytesMap: LinkedHashMap<String, IVEncryptedData>
        get() = storage.bytesMap

    /** Returns the map of stored String values (IV-encrypted with the Data Encryption Key). */
    override val stringsMap: LinkedHashMap<String, IVEncryptedData>
        get() = storage.stringsMap

    /**
     * Initializes the storage, including storages written with biometric protection.
     *
     * On success, the [SecureStorageInitCallback.onInitSuccess] method is called.
     * On failure, the [SecureStorageInitCallback.onInitFailed] method is called.
     *
     * @param fileName The name of the file where the storage will be located
     * @param seed The seed used to generate the key to encrypt the data
     * @param userAuthValidity The duration of validity used to unlock the key in the secure
     *        element. It must be greater than 0.
     * @param context The application context
     * @param initCallback The callback for news about the state of the storage
     */
    internal fun init(
        fileName: String,
        seed: String?,
        userAuthValidity: Int,
        context: Context,
        initCallback: SecureStorageInitCallback,
    ) {
        try {
            StorageInputValidator.validateFilename(fileName)
            // Validate user auth validity
            if (userAuthValidity <= 0) {
                throw SecureStorageSDKException(-4307)
            }

            // Migrate old storage file
            StorageFileMigrator.migrateStorageFile(fileName, context)

            packageName = context.packageName
            this.fileName = fileName
            // Create a new session's data encryption key
            val createdCipherKeyResponse: UtilitiesSDKCryptoResponse =
                UtilitiesSDK.generateRandomByteArray(32)
            val returnCode = createdCipherKeyResponse.returnCode
            if (returnCode != 0) ErrorCodeMapper.throwForCode(returnCode)
            // A new random 32-byte data encryption key is created on every init and lives only in
            // memory.
            dataEncryptionKey = createdCipherKeyResponse.outputData

            // Read existing data
            if (!StorageFileUtils.hasNonEmptyFile(fileName, context)) {
                setStorage(SecureStorageData())
                initCallback.onInitSuccess(this)
                return
            }
            val file = File(context.noBackupFilesDir.absolutePath + "/" + StorageFileUtils.prefixFileName(fileName))
            val fileContent = StorageFileUtils.readFileAsString(file)

            // The first four characters are the storage version. A file shorter than that throws
            // here and is reported through onInitFailed with -4300.
            val storageVersion = fileContent.substring(0, 4)

            // deriveKeyWithKeyStore fills this below, and it is then passed on to the receiver.
            val encryptedIV = ByteArray(32)
            val isStorageVersion0003 = storageVersion == StorageVersionConstants.storageVersion0003
            // For version 0003 files the alias check uses the package name; every other version
            // uses the hashed file name. The derivation below always uses the hashed file name.
            val keyName = if (isStorageVersion0003) context.packageName else SecureStorageFileCodec.hashFileName(fileName)

            var containsAlias: Boolean
            try {
                val ks = KeyStore.getInstance(KeyStoreConstants.KEY_STORE_TYPE).apply { load(null) }
                containsAlias = ks.containsAlias(keyName)
            } catch (_: Exception) {
                containsAlias = false
            }

            // Generate the secure element key and get the encrypted IV
            val secondaryMaterial = SecureStorageHelper.getSecondaryMaterial()
            val keyNotCompatible = SecureStorageHelper.deriveKeyWithKeyStore(
                userAuthValidity, seed, SecureStorageFileCodec.hashFileName(fileName), context.packageName, containsAlias,
                secondaryMaterial, encryptedIV,
            )

            // Files with version "0006" are read by the fragment-based receiver, which is built
            // from the callback's fragmentActivity. Any other version string goes to
            // CipherResultReceiver along with that version. Both receivers get this instance so
            // their callback can install the decoded data.
            val operation: InitOperation = when (storageVersion) {
                "0006" -> {
                    FragmentCipherResultReceiver(initCallback.fragmentActivity).apply {
                        this.initializationResultCallback = InitResultWriter(initCallback, this@SecureStorageImpl)
                    }
                }
                else -> {
                    CipherResultReceiver(storageVersion, context).apply {
                        this.initializationResultCallback = InitResultReader(initCallback, this@SecureStorageImpl)
                    }
                }
            }

            // Failures from execute are reported through onInitFailed rather than thrown. Anything
            // that is not a SecureStorageSDKException is wrapped with -4300. runCatching also
            // catches Errors.
            runCatching {
                operation.execute(
                    userAuthValidity,
                    fileContent,
                    fileName,
                    seed,
                    keyNotCompatible,
                    dataEncryptionKey,
                    encryptedIV,
                )
            }.onFailure { throwable ->
                when (throwable) {
                    is SecureStorageSDKException -> initCallback.onInitFailed(throwable)

                    else -> initCallback.onInitFailed(
                        SecureStorageSDKException(
                            -4300,
                            throwable,
                        ),
                    )
                }
            }
        } catch (e: SecureStorageSDKException) {
            // This init never throws; every failure ends in onInitFailed.
            initCallback.onInitFailed(e)
        } catch (e: Exception) {
            initCallback.onInitFailed(SecureStorageSDKException(-4300, e))
        }
    }

    /**
     * Serializes the in-memory storage data (keys and values), encrypts it with the
     * storage encryption key and writes it to the storage file.
     *
     * @param sek the Storage Encryption Key
     * @param context application context
     * @param isBiometryProtected Is biometry protected or not
     * @param isNewLockEnabled Is new lock enabled
     */
    @Throws(SecureStorageSDKException::class)
    internal fun cipherAndWriteData(
        sek: ByteArray, context: Context, isBiometryProtected: Boolean, isNewLockEnabled: Boolean,
    ) {
        val baos = ByteArrayOutputStream()
        val fileData = try {
            // Write the two maps
            var needsSeparator = false

            // Each entry is written as key, key-value separator, value, key-value separator, type
            // flag. For example, a string entry "a" = "x" followed by a byte entry "b" = {0x01}
            // gives a<kv>x<kv>0<pair>b<kv>01<kv>1. The pair separator goes before every entry
            // except the first, across both maps.
            for ((key, value) in storage.stringsMap) {
                if (needsSeparator) {
                    baos.write(StorageConstants.separatorKeyValuePairs.toByteArray())
                } else {
                    needsSeparator = true
                }
                baos.write(key.toByteArray())
                baos.write(StorageConstants.separatorKeyValue.toByteArray())
                baos.write(
                    SecureStorageFileCodec.decryptIVData(value, dataEncryptionKey),
                )
                baos.write(StorageConstants.separatorKeyValue.toByteArray())
                // Flag "0" marks a value stored as raw text bytes.
                baos.write("0".toByteArray())
            }
            for ((key, value) in storage.bytesMap) {
                val decrypted = SecureStorageFileCodec.decryptIVData(value, dataEncryptionKey)
                if (needsSeparator) {
                    baos.write(StorageConstants.separatorKeyValuePairs.toByteArray())
                } else {
                    needsSeparator = true
                }
                baos.write(key.toByteArray())
                baos.write(StorageConstants.separatorKeyValue.toByteArray())
                // Binary values are written as hex, so their bytes can never be read back as
                // separators.
                baos.write(CharacterValidator.bytesToHexa(decrypted).toByteArray())
                baos.write(StorageConstants.separatorKeyValue.toByteArray())
                // Flag "1" marks a hex-encoded binary value.
                baos.write("1".toByteArray())
            }

            val data = baos.toByteArray()
            baos.flush()
            data
        } catch (_: IOException) {
            throw SecureStorageSDKException(-4300)
        }

        // Create a new IV, write the IV and the encrypted storage
        val createdIVResponse: UtilitiesSDKCryptoResponse = UtilitiesSDK.generateRandomByteArray(16)
        val returnCode = createdIVResponse.returnCode
        if (returnCode != 0) ErrorCodeMapper.throwForCode(returnCode)

        val iv = createdIVResponse.outputData
        val generalEncryptResponse: UtilitiesSDKCryptoResponse =
            UtilitiesSDK.encrypt(
                3,
                3,
                sek,
                iv,
                fileData,
            )
        // The plaintext is erased right after encryption and before the result code is checked, so
        // it is wiped even when encryption failed.
        CharacterValidator.secureErase(fileData)

        val returnCode2 = generalEncryptResponse.returnCode
        if (returnCode2 != 0) ErrorCodeMapper.throwForCode(returnCode2)
        val encryptedData = generalEncryptResponse.outputData
        // The lock character follows the version. "2" means biometric protection with the new
        // lock, "1" means biometric protection without it, and "0" means no biometric protection.
        val lockFirstChar = when {
            isBiometryProtected && isNewLockEnabled -> "2"
            isBiometryProtected && !isNewLockEnabled -> "1"
            else -> "0"
        }
        val ivHex = CharacterValidator.bytesToHexa(iv)
        val encryptedDataHex = CharacterValidator.bytesToHexa(encryptedData)
        // The file is laid out as version, lock character, IV as 32 hex characters (16 bytes),
        // then the ciphertext in hex. A fingerprint is appended when the file is written.
        val fileContent = StorageConstants.storageVersion0006 + lockFirstChar + ivHex + encryptedDataHex

        val fileContentHexa = CharacterValidator.hexaToBytes(fileContent)
        // The fingerprint is computed with the same storage key over the hex-decoded file content.
        // It is appended directly, with no separator.
        val keyFingerprint = SecureStorageHelper.computeKeyFingerprint(fileContentHexa, sek)
        // This is the same location that init reads from. Android excludes the no-backup directory
        // from automatic backup.
        val absolutePath = File(context.noBackupFilesDir, StorageFileUtils.prefixFileName(fileName!!))

        // FileOutputStream truncates an existing file, so each write replaces the whole storage
        // file. use closes the stream even if the write throws.
        val fileOutputStream = FileOutputStream(absolutePath)
        fileOutputStream.use {
            it.write("$fileContent$keyFingerprint".toByteArray())
        }
    }

    /**
     * Clears the storage. Note that this does not delete the storage file,
     * but a subsequent call to the [write] method will empty the file.
     */
    @Throws(SecureStorageSDKException::class)
    override fun clear() {
        // Only the in-memory maps are emptied; the file keeps its content until write runs.
        storage.bytesMap.clear()
        storage.stringsMap.clear()
    }

    /**
     * Indicates if the storage contains the specified key.
     *
     * @param key the key to check
     * @return true if the storage contains the key, false otherwise
     */
    @Throws(SecureStorageSDKException::class)
    override fun contains(key: String): Boolean = try {
        StorageInputValidator.validateKey(key)
        storage.stringsMap.containsKey(key) || storage.bytesMap.containsKey(key)
    } catch (e: SecureStorageSDKException) {
        throw e
    } catch (e: Exception) {
        throw SecureStorageSDKException(-4300, e)
    }

    /**
     * Deletes the storage file.
     */
    @Throws(SecureStorageSDKException::class)
    override fun delete(context: Context) {
        // Before init sets a file name there is nothing to delete, and the call does nothing.
        fileName?.let {
            SecureStorageFileDeleter.deleteStorageFile(it, context)
        }
    }

    /**
     * Returns the byte array associated with the received key.
     *
     * @param key the key to retrieve
     * @return the byte array associated with the key
     */
    @Throws(SecureStorageSDKException::class)
    override fun getBytes(key: String): ByteArray = try {
        StorageInputValidator.validateKey(key)
        // A key held as a String fails with -4315, and a key in neither map fails with -4311.
        if (stringsMap.containsKey(key)) {
            throw SecureStorageSDKException(-4315)
        } else if (!bytesMap.containsKey(key)) {
            throw SecureStorageSDKException(-4311)
        } else {
            val encryptedData = bytesMap[key]
            SecureStorageFileCodec.decryptIVData(encryptedData, dataEncryptionKey)
        }
    } catch (e: SecureStorageSDKException) {
        throw e
    } catch (e: Exception) {
        throw SecureStorageSDKException(-4300, e)
    }

    /**
     * Indicates if the Keystore key of this storage is protected by the secure hardware
     * or not.
     *
     * @return [StorageProtectionStatus.INDETERMINATE] if the Keystore key doesn't exist
     *         or if the key information is not available, [StorageProtectionStatus.NOT_PROTECTED]
     *         if the key is not inside the secure hardware, or
     *         [StorageProtectionStatus.PROTECTED] if the key is protected by the secure hardware.
     */
    override val getSecureHardwareProtectionStatus: StorageProtectionStatus
        get() {
            // keyName throws when init has not set a file name, and this happens before the try
            // below.
            val name = keyName

            var containsAlias: Boolean
            try {
                val ks = KeyStore.getInstance(KeyStoreConstants.KEY_STORE_TYPE).apply {
                    load(null)
                }
                containsAlias = ks.containsAlias(name)
            } catch (_: Exception) {
                containsAlias = false
            }

            if (!containsAlias) {
                return StorageProtectionStatus.INDETERMINATE
            }

            return try {
                val secretKey: SecretKey? = fileName?.let {
                    SecureStorageHelper.requireSecretKey(SecureStorageFileCodec.hashFileName(it))
                }
                val secretKeyFactory: SecretKeyFactory =
                    SecretKeyFactory.getInstance(
                        secretKey?.algorithm,
                        StorageConstants.androidKeyStoreType,
                    )
                val keyInfo: KeyInfo =
                    secretKeyFactory.getKeySpec(
                        secretKey,
                        KeyInfo::class.java,
                    ) as KeyInfo
                // From API 31 the security level is read, and both StrongBox and the trusted
                // execution environment count as protected. Older versions only offer
                // isInsideSecureHardware.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (keyInfo.securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX ||
                        keyInfo.securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                    ) {
                        StorageProtectionStatus.PROTECTED
                    } else {
                        StorageProtectionStatus.NOT_PROTECTED
                    }
                } else {
                    if (keyInfo.isInsideSecureHardware) {
                        StorageProtectionStatus.PROTECTED
                    } else {
                        StorageProtectionStatus.NOT_PROTECTED
                    }
                }
            } catch (e: Exception) {
                val isKeyError = e is KeyStoreException || e is CertificateException || e is IOException ||
                    e is NoSuchAlgorithmException || e is InvalidKeySpecException || e is NoSuchProviderException ||
                    e is UnrecoverableKeyException
                if (!isKeyError || e is SecureStorageSDKException) {
                    val failedProcess = e.message
                }
                // Any failure while reading the key information gives INDETERMINATE instead of an
                // exception.
                StorageProtectionStatus.INDETERMINATE
            }
        }

    /**
     * Returns the KeyStore key name associated to this storage.
     *
     * @return the KeyStore key name
     */
    @get:Throws(SecureStorageSDKException::class)
    override val keyName: String
        get() = fileName?.let { SecureStorageFileCodec.hashFileName(it) }
            ?: throw SecureStorageSDKException(-4300)

    /**
     * Returns the String value associated with the received key.
     *
     * @param key the key to retrieve
     * @return the String value associated with the key
     */
    @Throws(SecureStorageSDKException::class)
    override fun getString(key: String): String = try {
        StorageInputValidator.validateKey(key)
        // This mirrors getBytes: a key held as bytes fails with -4315, and an absent key fails
        // with -4311.
        if (bytesMap.containsKey(key)) {
            throw SecureStorageSDKException(-4315)
        } else if (!stringsMap.containsKey(key)) {
            throw SecureStorageSDKException(-4311)
        }
        val encryptedData = stringsMap[key]
        val decrypted = SecureStorageFileCodec.decryptIVData(encryptedData, dataEncryptionKey)
        String(decrypted, Charsets.UTF_8)
    } catch (e: SecureStorageSDKException) {
        throw e
    } catch (e: Exception) {
        throw SecureStorageSDKException(-4300, e)
    }

    /**
     * Associates the received byte array with the specified key. If the key already exists,
     * the old value is overwritten.
     */
    @Throws(SecureStorageSDKException::class)
    override fun putBytes(key: String, value: ByteArray) {
        try {
            StorageInputValidator.validateKey(key)
            if (value == null) throw SecureStorageSDKException(-4312)

            // Encrypt the byte array with the data encryption key.
            storage.stringsMap.remove(key)
            // Removing the key from stringsMap first keeps each key in only one of the two maps.
            // size and getAll rely on this to count and list each key once.
            storage.bytesMap[key] = SecureStorageFileCodec.encryptData(value, dataEncryptionKey)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Associates the received String with the specified key. If the key already exists,
     * the old value is overwritten.
     */
    @Throws(SecureStorageSDKException::class)
    override fun putString(key: String, value: String) {
        try {
            StorageInputValidator.validateKey(key)
            // Strings are written to the file unencoded, so a separator inside a value would be
            // read back as a field boundary.
            StorageInputValidator.validateNoSeparators(value)

            // This is the same invariant: a key that changes from bytes to a string must leave
            // bytesMap.
            storage.bytesMap.remove(key)
            val valueAsBytes = value.toByteArray(Charsets.UTF_8)
            storage.stringsMap[key] = SecureStorageFileCodec.encryptData(valueAsBytes, dataEncryptionKey)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Removes the element associated with the received key.
     *
     * @param key the key to remove
     */
    @Throws(SecureStorageSDKException::class)
    override fun remove(key: String) {
        try {
            StorageInputValidator.validateKey(key)
            // Only one map can hold the key, so at most one branch removes it. An unknown key
            // fails with -4311.
            if (storage.stringsMap.containsKey(key)) {
                storage.stringsMap.remove(key)
            } else if (storage.bytesMap.containsKey(key)) {
                storage.bytesMap.remove(key)
            } else {
                throw SecureStorageSDKException(-4311)
            }
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Returns the size of the storage
     * i.e. the number of key/value pairs in the storage.
     *
     * @return the number of key/value pairs
     */
    override fun size(): Int = stringsMap.size + bytesMap.size

    /**
     * Writes the storage into the file for which it was initialized
     *
     * @param seed The seed used to generate the key to encrypt the data
     * @param userAuthValidity The duration of validity used to unlock the key in the secure
     *        element. It must be greater than 0.
     * @param context The application context
     */
    @Throws(SecureStorageSDKException::class)
    override fun write(seed: String, userAuthValidity: Int, context: Context) {
        var sek: ByteArray? = null
        try {
            // This is checked before derivation, so an invalid call creates no Keystore key.
            if (userAuthValidity <= 0) {
                throw SecureStorageSDKException(-4307)
            }
            // sek stays null if the check above throws. Every exit path erases whatever was
            // derived.
            sek = deriveStorageKey(seed, userAuthValidity)
            // A plain write always stores lock character "0".
            cipherAndWriteData(sek, context, false, false)
            CharacterValidator.secureErase(sek)
        } catch (e: SecureStorageSDKException) {
            CharacterValidator.secureErase(sek)
            throw e
        } catch (e: Exception) {
            CharacterValidator.secureErase(sek)
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Writes the storage using the write operation protected by biometry with the received
     * [BiometricWriteProtectionSettings].
     *
     * @param seed the user credentials, for example the PIN code
     * @param userAuthValidity The duration of validity used to unlock the key in the secure
     *                         element. It must be greater than 0.
     * @param biometricWriteProtectionSettings the biometric protection settings
     * @param biometricWriteCallback the callback for biometric write result
     */
    @Throws(SecureStorageSDKException::class)
    override fun writeBiometryProtected(
        seed: String,
        userAuthValidity: Int,
        biometricWriteProtectionSettings: BiometricWriteProtectionSettings,
        biometricWriteCallback: SecureStorageBiometricWriteCallback,
    ) {
        try {
            // Validate user auth validity
            if (userAuthValidity <= 0) {
                throw SecureStorageSDKException(-4307)
            }

            // Validate biometric write protection settings
            if (biometricWriteProtectionSettings == null) {
                throw SecureStorageSDKException(-4312)
            }
            // A timeout of zero is accepted; only negative values fail with -4326.
            if (biometricWriteProtectionSettings.timeout < 0) {
                throw SecureStorageSDKException(-4326)
            }

            // Check biometric availability with detailed error handling
            val biometricStatus = BiometricErrorHelper.checkBiometricAvailability(biometricWriteProtectionSettings.fragmentActivity)
            // Only status 0 continues to key derivation.
            if (biometricStatus != 0) {
                BiometricErrorHelper.throwBiometricError(biometricWriteProtectionSettings.fragmentActivity, biometricStatus)
            }

            // Generate Storage Encryption Key
            val sek = deriveStorageKey(seed, userAuthValidity)

            // The storage key is not erased here. It is handed to the handler together with this
            // instance and the write callback.
            val fileUriCallback = BiometricWriteKeyHandler(
                this,
                biometricWriteProtectionSettings,
                sek,
                biometricWriteCallback,
            )

            fileName?.let {
                BiometricSigningHelper.signWithSettings(it, sek, biometricWriteProtectionSettings, fileUriCallback)
            }
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }
}
