package ch.ti8m.vascowrapper.util.security

import android.security.keystore.KeyProperties

import java.security.GeneralSecurityException
import java.security.KeyPair

import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * Represents a wrapper for an AES Key. An AES key can be wrapped using a public RSA key and unwrapped using the private RSA key.
 */
internal class AesKeyWrapper(private val keyPair: KeyPair) {

    /**
     * Unwraps the given bytes as AES key using the private RSA key.
     * @param bytes The bytes to unwrap.
     * @return The unwrapped AES key.
     */
    @Throws(GeneralSecurityException::class)
    fun unwrap(bytes: ByteArray): SecretKey {
        // A new cipher is created on every call, so no cipher state is shared between calls.
        val rsaCipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
        rsaCipher.init(Cipher.UNWRAP_MODE, keyPair.private)
        // This must use the same transformation as wrap, or unwrapping fails with a
        // GeneralSecurityException. Cipher.SECRET_KEY makes the result a SecretKey, so the cast
        // holds.
        val unwrappedKey = rsaCipher.unwrap(bytes, KeyProperties.KEY_ALGORITHM_AES, Cipher.SECRET_KEY)
        return unwrappedKey as SecretKey
    }

    /**
     * Wraps the given AES key using a public key and the RSA algorithm.
     * @param key The AES key to wrap.
     * @return The wrapped key bytes.
     */
    @Throws(GeneralSecurityException::class)
    fun wrap(key: SecretKey): ByteArray {
        val rsaCipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
        // Wrapping needs only the public key. Unwrapping needs the private key held in the key
        // store.
        rsaCipher.init(Cipher.WRAP_MODE, keyPair.public)
        val wrappedKey = rsaCipher.wrap(key)
        return wrappedKey
    }

    /**
     * The transformation must match the block mode and padding set in
     * HardwareKeyStore.generateKeyPair, because the key store refuses a key for any mode or
     * padding it was not created with.
     */
    companion object {
        /**
         * Identifier of the AES algorithm.
         */
        private const val AES = KeyProperties.KEY_ALGORITHM_AES

        /**
         * Identifier of the transformation to be used to initialize the RSA cipher.
         */
        private const val RSA_ECB_PKCS1_PADDING =
                "${KeyProperties.KEY_ALGORITHM_RSA}/${KeyProperties.BLOCK_MODE_ECB}/${KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1}"
    }
}
