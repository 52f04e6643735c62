/*
 * Derives, binds and names the keys and files of a secure storage area, and creates and looks up
 * HMAC keys held in a platform keystore. deriveKeyWithKeyStore stretches a password into a 32-byte
 * key and, on request, replaces that key with a MAC of itself under a keystore key, so the result
 * depends on a key kept by the device. computeKeyFingerprint hashes the assembled seed parts plus
 * a caller key and uses that hash to HMAC the given data. Keystore calls run under a lock on this
 * object in the derivation path. generateHmacKey and requireSecretKey use the provided keystore
 * type, while the user-authentication key methods name AndroidKeyStore directly.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.util.Base64
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

internal object SecureStorageHelper {
    const val sdkKeyPrefix = "OneSpan_SecureStorage_SE_"

    // Decoded at initialisation from a bit-rotated byte table
    @JvmField
    val macAlgorithm: String = run {
        val encoded = intArrayOf(9, 205, 108, 204, 234, 169, 232, 39, 167, 231)
        val decoded = ByteArray(10)
        for (index in 0 until 10) {
            val value = encoded[index]
            // Masking (v shr 5) or (v shl 3) to 0xff rotates the low byte left by three bits. The
            // byte's position is then subtracted, and toByte keeps the low 8 bits. The resulting
            // string is the algorithm name passed to Mac.getInstance in deriveKeyWithKeyStore.
            decoded[index] = (((((value and 0xff) shr 5) or (value shl 3)) and 0xff) - index).toByte()
        }
        String(decoded, Charset.defaultCharset())
    }

    /**
     * Resolved once when the object is initialised and shared by deriveKeyWithKeyStore,
     * generateHmacKey and requireSecretKey.
     */
    @JvmField
    val keyStoreType: String = KeyStoreTypeProvider.getKeyStoreType()

    // Placeholder key material
    @JvmField
    val seedPart1 = intsToBytes(IntArray(16))
    @JvmField
    val seedPart2 = intsToBytes(IntArray(16))
    @JvmField
    val seedPart3 = intsToBytes(IntArray(16))
    @JvmField
    val seedPart4 = intsToBytes(IntArray(16))

    // Placeholder key material
    @JvmField
    val macPart1 = intsToBytes(IntArray(16))
    @JvmField
    val macPart2 = intsToBytes(IntArray(16))
    @JvmField
    val macPart3 = intsToBytes(IntArray(16))
    @JvmField
    val macPart4 = intsToBytes(IntArray(16))

    // Returns true when the key information of the keystore key could not be read
    fun deriveKeyWithKeyStore(
        iterations: Int,
        password: String?,
        useKeyName: String,
        packageName: String,
        checkKeyStore: Boolean,
        salt: ByteArray,
        derivedKey: ByteArray,
    ): Boolean {
        // A null password becomes an empty array, so derivation still runs and the result then
        // depends only on the salt and the iteration count.
        val pwdData = password?.toByteArray(Charsets.UTF_8) ?: byteArrayOf()
        // Asks for 32 bytes of output, so derivedKey must hold at least 32 bytes, or the copy
        // below throws IndexOutOfBoundsException.
        val response = UtilitiesSDK.deriveKey(
            3,
            pwdData,
            salt,
            iterations,
            32,
        )
        // Wipes the password bytes right after use, before the return code is examined, so they
        // are cleared on both success and failure.
        CharacterValidator.wipe(pwdData)
        if (response.returnCode == 0) {
            System.arraycopy(response.outputData, 0, derivedKey, 0, 32)
            var keyInfoUnavailable = false
            // When checkKeyStore is set, the stretched key is replaced by a MAC of itself keyed by
            // the keystore entry useKeyName. The same password then yields a different key on a
            // device without that entry.
            if (checkKeyStore) {
                val otAuthKey = ByteArray(32)
                // Locking on the object serialises keystore loading and key use across threads
                // that call this method.
                synchronized(SecureStorageHelper) {
                    var signKey: SecretKey? = null
                    try {
                        val store = KeyStore.getInstance(keyStoreType)
                        store.load(null)
                        if (store.containsAlias(useKeyName)) {
                            signKey =
                                store.getKey(useKeyName, null) as SecretKey
                            val mac = Mac.getInstance(macAlgorithm)
                            mac.init(signKey)
                            val signature = mac.doFinal(derivedKey)
                            // Copies only the first 32 bytes of the MAC, which assumes the
                            // algorithm yields at least that many.
                            System.arraycopy(signature, 0, otAuthKey, 0, 32)
                        }
                    } catch (_: UnrecoverableKeyException) {
                        // An unrecoverable key maps to -4317. Any other failure maps to -4300,
                        // including a ClassCastException when the alias holds a non-secret key.
                        throw SecureStorageSDKException(-4317)
                    } catch (e: Exception) {
                        throw SecureStorageSDKException(-4300, e)
                    }

                    // signKey is set only when the alias existed and the MAC succeeded, so the
                    // KeyInfo probe runs only for a key that was actually used.
                    if (signKey != null) {
                        try {
                            val keyInfo = SecretKeyFactory.getInstance(signKey!!.algorithm, keyStoreType)
                                .getKeySpec(signKey, KeyInfo::class.java) as KeyInfo

                            // Only whether KeyInfo can be obtained affects the result. A failure
                            // here sets the flag that this method returns instead of throwing.
                            keyInfo.isInsideSecureHardware
                        } catch (_: Exception) {
                            keyInfoUnavailable = true
                        }
                    }
                }
                // Overwrites the caller's buffer with the keyed result, which is why derivedKey is
                // an output parameter.
                System.arraycopy(otAuthKey, 0, derivedKey, 0, 32)
                return keyInfoUnavailable
            }
            return keyInfoUnavailable
        } else {
            SecureStorageSDKException.fromDigipassReturnCode(response.returnCode)
        }
    }

    fun computeKeyFingerprint(data: ByteArray, secureEncryptionKey: ByteArray): String {
        // Four 16-byte seed parts fill 64 bytes at offsets 0, 16, 32 and 48. With a 32-byte
        // secureEncryptionKey, the hashed input is 96 bytes.
        val combined = ByteArray(64)
        System.arraycopy(seedPart1, 0, combined, 0, seedPart1.size)
        System.arraycopy(seedPart2, 0, combined, 16, seedPart2.size)
        System.arraycopy(seedPart3, 0, combined, 32, seedPart3.size)
        System.arraycopy(seedPart4, 0, combined, 48, seedPart4.size)
        var inputStream: ByteArray? = null
        var derivedKey: ByteArray? = null
        val resultHex: String
        try {
            val baos = ByteArrayOutputStream()
            baos.write(combined)
            baos.write(secureEncryptionKey)
            inputStream = baos.toByteArray()
            val keySize: Byte = 3
            // The hash output becomes the HMAC key, so the fingerprint changes if either the seed
            // parts or secureEncryptionKey change.
            val hashResult = UtilitiesSDK.hash(keySize, inputStream)
            if (hashResult.returnCode == 0) {
                derivedKey = hashResult.outputData
                val hmacResult = UtilitiesSDK.hmac(keySize, data, derivedKey)
                if (hmacResult.returnCode == 0) {
                    resultHex = CharacterValidator.toHexString(hmacResult.outputData)
                } else {
                    SecureStorageSDKException.fromDigipassReturnCode(
                        hmacResult.returnCode,
                    )
                }
            } else {
                SecureStorageSDKException.fromDigipassReturnCode(
                    hashResult.returnCode,
                )
            }
        } finally {
            // The finally block wipes the buffers on success and on failure. wipe is handed null
            // for derivedKey or inputStream when a step fails before they are set.
            CharacterValidator.wipe(combined)
            CharacterValidator.wipe(derivedKey)
            CharacterValidator.wipe(inputStream)
        }
        return resultHex
    }

    fun getSecondaryMaterial(): ByteArray {
        // Assembles the four 16-byte mac parts into one 64-byte array in the same layout
        // computeKeyFingerprint uses for the seed parts. A new array is returned on each call.
        val combined = ByteArray(64)
        System.arraycopy(macPart1, 0, combined, 0, macPart1.size)
        System.arraycopy(macPart2, 0, combined, 16, macPart2.size)
        System.arraycopy(macPart3, 0, combined, 32, macPart3.size)
        System.arraycopy(macPart4, 0, combined, 48, macPart4.size)
        return combined
    }

    @Throws(SecureStorageSDKException::class)
    fun generateHmacKey(useKeyName: String) {
        // Creates a 512-bit signing key with no user authentication under useKeyName. Any failure
        // becomes -4300 without its cause.
        try {
            val paramSpec = KeyGenParameterSpec.Builder(
                useKeyName,
                KeyProperties.PURPOSE_SIGN,
            ).run {
                setKeySize(512)
                setUserAuthenticationRequired(false)
                build()
            }
            val kpg: KeyGenerator = KeyGenerator.getInstance("HmacSHA256", keyStoreType)
            kpg.init(paramSpec)
            kpg.generateKey()
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300)
        }
    }

    @Throws(SecureStorageSDKException::class)
    fun buildFileName(salt: ByteArray, prefix: String, filename: String): String {
        val fileNameBuffer: ByteArray
        val response = UtilitiesSDK.hash(3, salt)
        if (response.returnCode != 0) {
            throw SecureStorageSDKException(-4300)
        } else {
            // Base64.DEFAULT wraps long output and ends it with a newline, and that text becomes
            // part of the name. For example, prefix "p" and filename "f" give "pf_" followed by
            // the encoded hash and a newline. Names must be built the same way to match.
            fileNameBuffer = Base64.encode(response.outputData, Base64.DEFAULT)
            return prefix + filename + "_" + fileNameBuffer.toString(Charsets.UTF_8)
        }
    }

    @Throws(SecureStorageSDKException::class)
    fun createUserAuthKey(keyAlias: String, authTimeout: Int): SecretKey {
        try {
            val keyGenerator = KeyGenerator.getInstance(
                "HmacSHA256",
                "AndroidKeyStore",
            )
            val builder = KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_SIGN,
            ).apply {
                setUserAuthenticationRequired(true)
                // The key can be used only after device credential or strong biometric
                // authentication. authTimeout is in seconds, and 0 requires authentication on
                // every use.
                setUserAuthenticationParameters(
                    authTimeout,
                    KeyProperties.AUTH_DEVICE_CREDENTIAL or KeyProperties.AUTH_BIOMETRIC_STRONG,
                )
            }
            keyGenerator.init(builder.build())
            return keyGenerator.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw SecureStorageSDKException(-4321, e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw SecureStorageSDKException(-4323, e)
        } catch (e: NoSuchProviderException) {
            throw SecureStorageSDKException(-4324, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    fun findSecretKey(keyAlias: String): SecretKey? {
        try {
            return KeyStore.getInstance("AndroidKeyStore").run {
                load(null)
                // getKey returns null for an absent alias. That null, like a non-secret key, fails
                // the is-check, so the method returns null rather than throwing.
                val key = getKey(keyAlias, null)
                if (key is SecretKey) {
                    key
                } else {
                    null
                }
            }
        } catch (e: KeyStoreException) {
            throw SecureStorageSDKException(-4319, e)
        } catch (e: IOException) {
            throw SecureStorageSDKException(-4322, e)
        } catch (e: CertificateException) {
            throw SecureStorageSDKException(-4320, e)
        } catch (e: NoSuchAlgorithmException) {
            throw SecureStorageSDKException(-4321, e)
        } catch (e: UnrecoverableKeyException) {
            throw SecureStorageSDKException(-4317, e)
        } catch (e: SecureStorageSDKException) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    fun requireSecretKey(useKeyName: String): SecretKey {
        try {
            val store = KeyStore.getInstance(keyStoreType)
            store.load(null)
            // A missing key throws -4311 inside the try. None of the catch clauses match it, so it
            // reaches the caller unchanged.
            val key = store.getKey(useKeyName, null)
                ?: throw SecureStorageSDKException(-4311)
            return key as SecretKey
        } catch (e: KeyStoreException) {
            throw SecureStorageSDKException(-4319, e)
        } catch (e: CertificateException) {
            throw SecureStorageSDKException(-4320, e)
        } catch (e: IOException) {
            throw SecureStorageSDKException(-4322, e)
        } catch (e: NoSuchAlgorithmException) {
            throw SecureStorageSDKException(-4321, e)
        } catch (e: UnrecoverableKeyException) {
            throw SecureStorageSDKException(-4317, e)
        }
    }

    fun intsToBytes(ints: IntArray): ByteArray {
        // toByte keeps the low 8 bits, so 200 becomes -56 and 256 becomes 0.
        return ByteArray(ints.size) { ints[it].toByte() }
    }
}
