/*
 * Encrypts data with a fresh 256-bit AES key in CBC mode, then has RsaKeyCipher encrypt that AES
 * key, and returns one blob made of the RSA-encrypted key, the IV and the AES ciphertext.
 * Decryption splits the blob at fixed offsets, sends the key part through RsaKeyCipher (which
 * shows the biometric prompt) and finishes the AES step inside that success callback. Cancel,
 * failed-attempt and error callbacks from RsaKeyCipher are passed through unchanged to the
 * caller's callback.
 */
package app.biometric.crypto

import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricCallback
import app.biometric.BiometricConfig
import app.biometric.KeyConfig
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class BiometricCrypto(private val activity: FragmentActivity) {
    
    companion object {
        /**
         * IV length in bytes, equal to the AES block size; decrypt uses it to find where the AES
         * ciphertext starts.
         */
        private const val AES_IV_SIZE = 16
        /**
         * Divided by 8 this gives 256, the byte length of the RSA-encrypted AES key at the head of
         * the blob. It matches KEY_SIZE in RsaKeyCipher; if the two differed, the split offsets in
         * decrypt would be wrong.
         */
        private const val RSA_KEY_PAIR_SIZE = 2048
    }
    
    fun encrypt(data: ByteArray, keyConfig: KeyConfig, callback: BiometricCallback) {
        // A new key is made on every call, so each blob carries its own AES key and never shares
        // it with another.
        val secretKey = KeyGenerator.getInstance("AES").apply {
            init(256)
        }.generateKey()
        
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        try {
            // No IV is passed here, so the cipher chooses one itself, and that IV is then read
            // back below.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        } catch (exception: KeyPermanentlyInvalidatedException) {
            callback.onError(-1, exception.message ?: "biometric changed!")
            return
        } catch (exception: Exception) {
            callback.onError(-2, exception.message ?: "unknown error")
            return
        }
        
        // The IV is not secret but is needed to decrypt, so it is stored in the output after the
        // encrypted key.
        val iv = cipher.parameters.getParameterSpec(IvParameterSpec::class.java).iv
        val encryptedData = cipher.doFinal(data)
        
        val rsaKeyCipher = RsaKeyCipher(activity)
        val aesKeyBytes = secretKey.encoded
        
        rsaKeyCipher.encrypt(
            data = aesKeyBytes,
            keyConfig = keyConfig,
            callback = BiometricCallback().apply {
                // Output layout: RSA-encrypted AES key | IV | AES-encrypted data
                onSuccess = { encryptedKey ->
                    callback.onSuccess(encryptedKey + iv + encryptedData)
                }
                onCancel = callback.onCancel
                onAuthenticationFailed = callback.onAuthenticationFailed
                onError = callback.onError
            }
        )
    }
    
    fun decrypt(data: ByteArray, keyConfig: KeyConfig, biometricConfig: BiometricConfig, callback: BiometricCallback) {
        // Example: a 1000-byte blob gives key bytes 0 until 256, IV 256 until 272 and ciphertext
        // 272 until 1000. copyOfRange throws for input shorter than 272 bytes, before any callback
        // runs.
        val encryptedKey = data.copyOfRange(0, RSA_KEY_PAIR_SIZE / 8)
        val iv = data.copyOfRange(RSA_KEY_PAIR_SIZE / 8, RSA_KEY_PAIR_SIZE / 8 + AES_IV_SIZE)
        val encryptedData = data.copyOfRange(RSA_KEY_PAIR_SIZE / 8 + AES_IV_SIZE, data.size)
        
        val rsaKeyCipher = RsaKeyCipher(activity)
        
        rsaKeyCipher.decrypt(
            data = encryptedKey,
            keyConfig = keyConfig,
            biometricConfig = biometricConfig,
            callback = BiometricCallback().apply {
                // Runs only after the prompt succeeds and the RSA step has returned the raw AES
                // key bytes, on the prompt's executor thread.
                onSuccess = { aesKeyBytes ->
                    val secretKey = SecretKeySpec(aesKeyBytes, 0, aesKeyBytes.size, "AES")
                    val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                    try {
                        // The IV taken from the blob must be the one used at encryption, or the
                        // output is wrong or fails its padding check.
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
                        val decryptedData = cipher.doFinal(encryptedData)
                        callback.onSuccess(decryptedData)
                    } catch (exception: KeyPermanentlyInvalidatedException) {
                        callback.onError(-1, exception.message ?: "biometric changed!")
                    } catch (exception: Exception) {
                        callback.onError(-2, exception.message ?: "unknown error")
                    }
                }
                onCancel = callback.onCancel
                onAuthenticationFailed = callback.onAuthenticationFailed
                onError = callback.onError
            }
        )
    }
}
