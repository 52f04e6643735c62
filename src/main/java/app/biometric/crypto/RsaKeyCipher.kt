/*
 * Keeps an RSA key pair in the Android Keystore under keyConfig.alias, creating it on first use,
 * and encrypts or decrypts small payloads with RSA PKCS#1 padding. Encryption runs at once with a
 * software copy of the public key. Decryption binds a private-key cipher to a BiometricPrompt and
 * completes only in the prompt's success callback. When a key is reported permanently invalidated,
 * the alias is deleted so the next call generates a new pair. Errors go to BiometricCallback with
 * codes -1, -2 or 2, or with the prompt's own error code.
 */
package app.biometric.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricCallback
import app.biometric.BiometricConfig
import app.biometric.KeyConfig
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.Executors
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RsaKeyCipher(private val activity: FragmentActivity) : CoroutineScope {
    
    /**
     * AndroidKeyStore must be loaded before use; it takes no stream or password, so null is
     * passed.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
        .apply { load(null) }
    
    /**
     * Parent job for coroutines started by launch; decrypt overrides the IO dispatcher with Main
     * for its one launch.
     */
    private var job: Job = Job()
    
    companion object {
        private const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val KEY_SIZE = 2048
    }
    
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
    
    fun encrypt(data: ByteArray, keyConfig: KeyConfig, callback: BiometricCallback) {
        try {
            // The first call for an alias creates the pair, so later decrypt calls can find it.
            val keyPair = loadKeyPair(keyConfig.alias) ?: generateKeyPair(keyConfig)
            
            // Rebuilt from its X.509 encoding, so the RSA encryption runs in a default provider
            // instead of the keystore.
            val publicKey = KeyFactory.getInstance(keyPair.public.algorithm)
                .generatePublic(X509EncodedKeySpec(keyPair.public.encoded))
            
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            try {
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            } catch (exception: KeyPermanentlyInvalidatedException) {
                // After deletion loadKeyPair returns null and a new pair is generated, so blobs
                // made with the old key can no longer be decrypted.
                keyStore.deleteEntry(keyConfig.alias)
                callback.onError(-1, exception.message ?: "biometric changed!")
                return
            } catch (exception: Exception) {
                callback.onError(-2, exception.message ?: "unknown error")
                return
            }
            
            try {
                // With a 2048-bit key and PKCS#1 v1.5 padding the input may be at most 245 bytes
                // (256 minus 11); a 32-byte AES key fits, and the output is always 256 bytes.
                val encryptedData = cipher.doFinal(data)
                
                callback.onSuccess(encryptedData)
            } catch (exception: Exception) {
                // Code 2 separates a doFinal failure from an init failure, which gives -2.
                callback.onError(2, exception.message ?: "Unknown error")
            }
            
        } catch (exception: UnrecoverableKeyException) {
            callback.onError(-1, exception.message ?: "biometric changed!")
            
        }
        
    }
    
    fun decrypt(
        data: ByteArray,
        keyConfig: KeyConfig,
        biometricConfig: BiometricConfig,
        callback: BiometricCallback
    ) {
        try {
            val keyPair = loadKeyPair(keyConfig.alias) ?: generateKeyPair(keyConfig)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            try {
                // For an authentication-bound key, init can succeed while the cipher stays
                // unusable until the prompt authenticates it, which is why doFinal waits for the
                // success callback.
                cipher.init(Cipher.DECRYPT_MODE, keyPair.private)
            } catch (exception: KeyPermanentlyInvalidatedException) {
                keyStore.deleteEntry(keyConfig.alias)
                callback.onError(-1, exception.message ?: "biometric changed!")
                return
            } catch (exception: Exception) {
                callback.onError(-2, exception.message ?: "unknown error")
                return
            }
            
            // Wrapping the cipher ties the successful authentication to this exact cipher
            // instance.
            val cryptoObject = BiometricPrompt.CryptoObject(cipher)
            
            // All prompt callbacks run on this background thread, so the caller's callbacks are
            // invoked off the main thread.
            val executor = Executors.newSingleThreadExecutor()
            val prompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    callback.onError(errorCode, errString.toString())
                }
                
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    try {
                        // This is the same cipher instance that was wrapped above, now unlocked by
                        // the authentication.
                        val decryptData = result.cryptoObject!!.cipher!!
                            .doFinal(data)
                        callback.onSuccess(decryptData)
                    } catch (exception: IllegalBlockSizeException) {
                        // Treated like an invalidated key: the alias is removed and the error is
                        // reported with -1.
                        keyStore.deleteEntry(keyConfig.alias)
                        callback.onError(-1, exception.toString())
                    } catch (exception: BadPaddingException) {
                        // A padding failure keeps the key and reports code 2.
                        callback.onError(2, exception.message ?: "Unknown error")
                    }
                }
                
                override fun onAuthenticationFailed() {
                    // Fires for one rejected attempt while the prompt stays open, so it can run
                    // several times before a success or an error.
                    callback.onAuthenticationFailed()
                }
            })

            // The prompt has to be shown from the main thread
            launch(Dispatchers.Main) {
                prompt.authenticate(biometricConfig.buildPromptInfo(), cryptoObject)
            }
            
            
        } catch (exception: UnrecoverableKeyException) {
            callback.onError(-1, exception.message ?: "biometric changed!")
        }
    }
    
    private fun loadKeyPair(alias: String): KeyPair? {
        val privateKey = try {
            keyStore.getKey(alias, null)
        } catch (exception: UnrecoverableKeyException) {
            // A key that cannot be recovered is handled like a missing one, so the caller
            // generates a new pair under the same alias.
            return null
        }
        val publicKey = privateKey?.let {
            keyStore.getCertificate(alias).publicKey
        }
        return if (privateKey != null && publicKey != null) {
            // The cast assumes the entry under this alias holds a private key.
            KeyPair(publicKey, privateKey as PrivateKey)
        } else {
            null
        }
    }
    
    private fun generateKeyPair(keyConfig: KeyConfig): KeyPair {
        val keyPairGenerator = KeyPairGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
        
        val keyGenParameterSpec = KeyGenParameterSpec
            .Builder(keyConfig.alias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .setUserAuthenticationRequired(keyConfig.isConfirmationRequired)
            .setUserAuthenticationValidityDurationSeconds(-1)
            .setKeySize(KEY_SIZE)
            .apply {
                // When this is true, enrolling a new biometric permanently invalidates the key,
                // and that later shows up as KeyPermanentlyInvalidatedException at cipher init.
                setInvalidatedByBiometricEnrollment(keyConfig.isFallbackEnabled)
            }.build()
        
        keyPairGenerator.initialize(keyGenParameterSpec)
        // The pair is created inside the keystore and kept under the alias, so later calls load it
        // instead of generating another.
        return keyPairGenerator.generateKeyPair()
    }
}
