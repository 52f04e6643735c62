package ch.ti8m.vascowrapper.util.security

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties

import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.util.Calendar

import javax.security.auth.x500.X500Principal

/**
 * Represents a secure key store. On devices which support a secure hardware element such as a SE or TEE, the key store ensures that all keys are kept in the secure element and cannot be extracted from it.
 */
internal class HardwareKeyStore {

    companion object {
        /**
         * The identifier of the Android Keystore.
         */
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"

        /**
         * The identifier for the RSA algorithm.
         */
        private const val RSA = "RSA"
    }

    /**
     * The underlying keystore instance.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE)

    /**
     * Initializes a new instance of this class and loads the underlying keystore.
     */
    init {
        // The key store must be loaded before any access. The Android key store takes no stream or
        // password, hence null.
        keyStore.load(null)
    }

    /**
     * Checks whether the current Android API is at least 31.
     * @return True, if the current Android API is at least 31; otherwise false.
     */
    private fun isAtLeastAndroid31(): Boolean {
        // VERSION_CODES.S is API 31.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    /**
     * Gets a value indicating whether the underlying key store contains a key-pair with the given alias.
     * @return True, if the underlying key store contains a key-pair with the given alias; otherwise false.
     */
    fun containsAlias(alias: String?): Boolean
    {
        return keyStore.containsAlias(alias)
    }

    /**
     * Generates a new key-pair using the RSA algorithm for encryption and decryption.
     * @param alias The alias under which to store the generated key-pair in the key store.
     * @return The generated key-pair; null, if a key-pair with the given alias already exists.
     */
    @Throws(GeneralSecurityException::class)
    fun generateKeyPair(alias: String): KeyPair? {
        // Returns null rather than generating again. A new pair under the same alias would replace
        // the private key, and keys wrapped with the old public key could no longer be unwrapped.
        if (containsAlias(alias)) {
            return null
        }

        // Create a start and end time, for the validity range of the key pair that's about to be generated.
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        // The certificate is valid from now until the same moment 100 years later.
        end.add(Calendar.YEAR, 100)

        // Configure the key pair to have the given alias, be valid for the defined time range
        // and to only be used for encryption/decryption.
        val spec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setCertificateSubject(X500Principal("CN=$alias"))
                .setCertificateSerialNumber(BigInteger.ONE)
                .setCertificateNotBefore(start.time)
                .setCertificateNotAfter(end.time)
        .setDigests(KeyProperties.DIGEST_SHA256)
        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        .build()

        // Create the RSA key pair in the Android Key Store.
        val kpg = KeyPairGenerator.getInstance(RSA, ANDROID_KEY_STORE)
        // Because the generator comes from the Android key store provider, the pair is created
        // there and stored under the alias given in the spec.
        kpg.initialize(spec)

        // Generate the key pair and return it.
        val keyPair = kpg.generateKeyPair()
        // The pair is already persisted under the alias, so getKeyPair finds it later.
        return keyPair
    }

    /**
     * Gets an existing key pair stored within the key store by its alias.
     * @param alias The alias under which to find the key pair.
     * @return The key pair; null, if no key pair was found under the given alias in the key store.
     */
    @Throws(GeneralSecurityException::class)
    fun getKeyPair(alias: String?): KeyPair? {
        // Obtain the key store entry.
        val entry: KeyStore.Entry? = keyStore.getEntry(alias, null)
        // getEntry returns null for an unknown alias. Only a private-key entry yields a pair, so
        // any other entry type also gives null.
        return if (entry is KeyStore.PrivateKeyEntry) {
            // Key entry was found.
            val certificate = entry.certificate
            // The public key is read from the entry's certificate.
            val publicKey = certificate.publicKey
            val privateKey = entry.privateKey
            KeyPair(publicKey, privateKey)
        } else {
            // Key entry was not found.
            null
        }
    }

    /**
     * Checks whether the given key is stored inside the secure hardware (i.e. SE / TEE) or not.
     * @param key The key whose security to check.
     * @return True, if the given key is inside the secure hardware; otherwise false.
     */
    fun isInsideSecureHardware(key: PrivateKey): Boolean
    {
        // KeyInfo is available only through the Android key store's KeyFactory, so a key from
        // another provider leads to an exception here.
        val keyFactory = KeyFactory.getInstance(key.algorithm, ANDROID_KEY_STORE)
        val keyInfo = keyFactory.getKeySpec(key, KeyInfo::class.java)
        // From API 31 the security level replaces the deprecated flag. StrongBox ranks above
        // trusted environment, so both count as secure hardware, while software keys give false.
        return if (isAtLeastAndroid31()) {
            keyInfo.securityLevel >= KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
        } else {
            @Suppress("DEPRECATION")
            keyInfo.isInsideSecureHardware
        }
    }
}
