/*
 * Wraps AES encryption and decryption with a key held in the Android keystore so that each
 * operation runs only after the user passes a biometric prompt. Both encrypt and decrypt look up
 * the key by alias, creating it on demand, initialise a cipher, bind it to the prompt in a
 * CryptoObject and finish the work in the success callback. Encrypt returns the IV followed by the
 * ciphertext, and decrypt expects that same layout. Results and errors reach the caller only
 * through the BiometricCallback passed in, never as return values.
 */
package app.biometric.crypto

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricCallback
import app.biometric.KeyConfig
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.M)
class BiometricCipher(private val activity: FragmentActivity, private val promptInfo: BiometricPrompt.PromptInfo) : CoroutineScope {
    /**
     * The keystore must be loaded before any entry can be read or deleted; a null parameter loads
     * the platform store without a password.
     */
    private val keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER).apply {
        load(null)
    }

    private var job: Job = Job()

    /**
     * Code launched in this scope runs on IO by default, but both prompt launches override this
     * with Main.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Reverses encrypt: for a 48-byte blob, bytes 0–15 become the IV and the remaining 32 bytes
     * the ciphertext.
     */
    fun decrypt(data: ByteArray, keyConfig: KeyConfig, callback: BiometricCallback) {
        val iv = ByteArray(16)
        System.arraycopy(data, 0, iv, 0, 16)
        val encryptedData = ByteArray(data.size - 16)
        System.arraycopy(data, 16, encryptedData, 0, encryptedData.size)

        // If no key exists under the alias, a new one is generated here.
        val secretKey = getSecretKey(keyConfig.alias) ?: createKey(keyConfig)
        val cipher = Cipher.getInstance(TRANSFORMATION).apply {
            try {
                init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
            } catch (e: KeyPermanentlyInvalidatedException) {
                keyStore.deleteEntry(keyConfig.alias)
                callback.onError.invoke(-1, "${e.message ?: "biometric changed!"}")
                return
            } catch (e: Exception) {
                callback.onError.invoke(-2, e.message ?: "unknown error")
                return
            }
        }
        // The cipher is initialised before the prompt and handed over in the CryptoObject, so the
        // keystore lets it be used once authentication succeeds.
        val cryptoObject = BiometricPrompt.CryptoObject(cipher)
        // The authentication callbacks, and so the caller's callbacks, run on this single-thread
        // executor rather than the main thread.
        val biometricPrompt = BiometricPrompt(activity, Executors.newSingleThreadExecutor(), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                callback.onError.invoke(errorCode, errString.toString())
            }

            override fun onAuthenticationFailed() {
                callback.onFailed.invoke()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                val ed = try {
                    // The cipher is taken back from the authentication result; padding or key
                    // errors are reported as code -2 instead of being thrown.
                    result.cryptoObject!!.cipher!!.doFinal(encryptedData)
                } catch (e: Exception) {
                    callback.onError.invoke(-2, e.message ?: "unknown error")
                    return
                }
                callback.onSuccess.invoke(ed)
            }

        })
        launch(Dispatchers.Main) {
            biometricPrompt.authenticate(promptInfo, cryptoObject)
        }
    }

    /**
     * The output holds the IV followed by the ciphertext; a 20-byte input pads to 32 bytes, giving
     * 48 bytes in all.
     */
    fun encrypt(data: ByteArray, keyConfig: KeyConfig, callback: BiometricCallback) {
        val secretKey = getSecretKey(keyConfig.alias) ?: createKey(keyConfig)

        val cipher = Cipher.getInstance(TRANSFORMATION).apply {
            try {
                init(Cipher.ENCRYPT_MODE, secretKey)
            } catch (e: KeyPermanentlyInvalidatedException) {
                keyStore.deleteEntry(keyConfig.alias)
                callback.onError.invoke(-1, "${e.message ?: "biometric changed!"}")
                return
            } catch (e: Exception) {
                callback.onError.invoke(-2, e.message ?: "unknown error")
                return
            }
        }
        // Initialising without an IV lets the cipher create one, and it must be read now so that
        // it can be stored with the ciphertext.
        val iv: ByteArray = cipher.parameters.getParameterSpec(IvParameterSpec::class.java).iv
        val cryptoObject = BiometricPrompt.CryptoObject(cipher)
        val biometricPrompt = BiometricPrompt(activity, Executors.newSingleThreadExecutor(), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                callback.onError.invoke(errorCode, errString.toString())
            }

            override fun onAuthenticationFailed() {
                callback.onFailed.invoke()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                val encryptedData = result.cryptoObject!!.cipher!!.doFinal(data)
                val result = ByteArray(iv.size + encryptedData.size)
                System.arraycopy(iv, 0, result, 0, iv.size)
                System.arraycopy(encryptedData, 0, result, iv.size, encryptedData.size)
                callback.onSuccess.invoke(result)
            }

        })
        // The prompt is requested on the main dispatcher
        launch(Dispatchers.Main) {
            biometricPrompt.authenticate(promptInfo, cryptoObject)
        }
    }

    /**
     * Builds a 256-bit AES key for CBC with PKCS7 padding, allowed for both encryption and
     * decryption; whether use needs authentication comes from the config.
     */
    fun createKey(keyConfig: KeyConfig): SecretKey {
        val keyGenParams = KeyGenParameterSpec.Builder(keyConfig.alias, KEY_PURPOSE)
            .setBlockModes(BLOCK_MODE)
            .setEncryptionPaddings(PADDING)
            .setUserAuthenticationRequired(keyConfig.isConfirmationRequired)
            .setUserAuthenticationValidityDurationSeconds(-1)
            .setKeySize(KEY_SIZE)
            .apply { setInvalidatedByBiometricEnrollment(keyConfig.isFallbackEnabled) }
            .build()

        val keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, KEY_STORE_PROVIDER).apply {
            init(keyGenParams)
        }
        return keyGenerator.generateKey()
    }

    fun getSecretKey(alias: String): SecretKey? {
        // Returns null when the alias is absent or holds something other than a secret key.
        return keyStore.getKey(alias, null) as? SecretKey
    }

    companion object {
        const val KEY_STORE_PROVIDER = "AndroidKeyStore"
        const val KEY_SIZE = 256
        const val KEY_PURPOSE = KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        const val KEY_ALGORITHM = "AES"
        const val BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC
        const val PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7
        /**
         * Resolves to "AES/CBC/PKCS7Padding", which matches the block mode and padding given to
         * the key.
         */
        const val TRANSFORMATION = "$KEY_ALGORITHM/$BLOCK_MODE/$PADDING"
    }
}
