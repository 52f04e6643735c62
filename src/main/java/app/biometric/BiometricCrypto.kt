package app.biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.cipher.CipherAlgorithm
import app.cipher.CipherMode
import app.cipher.CipherOperation
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This class provides features of Biometric authentications to use on an [android.app.Activity].
 *
 * @param activity The activity.
 */
class BiometricCrypto(private val activity: FragmentActivity) : CoroutineScope {

    /**
     * Re-read on each access, so coroutines always join whatever job is current.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO + job

    private var job: CompletableJob = Job()

    private val biometricManager = BiometricManager.from(activity)

    /**
     * Starts biometric authentication.
     *
     * @param biometricConfig The configuration for biometric dialog.
     * @param callback The callbacks are invoked in certain situations.
     */
    fun authenticate(biometricConfig: BiometricConfig, callback: BiometricCallback.() -> Unit) {

        // The caller registers its handlers synchronously here, before the prompt exists, so no
        // result can arrive unhandled.
        val biometricCallback = BiometricCallback().also {
            callback.invoke(it)
        }

        // The authentication callbacks below run on this single worker thread, so handlers must
        // switch to the main thread before touching UI.
        val executor: Executor = Executors.newSingleThreadExecutor()

        val prompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                biometricCallback.errorCallback(errorCode, errString.toString())
            }

            override fun onAuthenticationFailed() {
                biometricCallback.failedCallback()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // Plain authentication has no cipher output, so success always reports an empty
                // array.
                biometricCallback.successCallback(ByteArray(0))
            }

        })

        val promptInfo = biometricConfig.buildPromptInfo()

        // BiometricPrompt.authenticate shows UI and must be called on the main thread, so it is
        // not launched on the IO context.
        launch(Dispatchers.Main) {
            prompt.authenticate(promptInfo)
        }

    }


    /**
     * Decrypts ByteArray data based on generated encryption keys and selected algorithm.
     *
     * @param data ByteArray data to be decrypted
     * @param biometricConfig The configuration for biometric dialog. It is important to note that
     * some decryption schemes, such as AES, use biometric in the decryption scheme, so biometricConfig can not be null.
     * @param keyConfig The configuration for the Encryption key.
     * @param algorithm Algorithm which will be used
     * @param callback The callbacks are invoked in certain situations.
     */
    fun decrypt(data: ByteArray , biometricConfig: BiometricConfig, keyConfig: KeyConfig, algorithm: CipherAlgorithm, callback: BiometricCallback.() -> Unit) {

        // Handlers are registered before the cipher operation starts so every outcome reaches
        // them.
        val biometricCallback = BiometricCallback().also {
            callback.invoke(it)
        }

        CipherOperation(activity, algorithm, CipherMode.Decrypt, biometricConfig).perform(data, keyConfig, biometricCallback)

    }

    /**
     * Encrypts ByteArray data based on generated encryption keys and selected algorithm.
     *
     * @param data data to be encrypted
     * @param biometricConfig The configuration for biometric dialog. It is important to note that
     * some encryption schemes, such as AES, use biometric in the encryption scheme, so biometricConfig can not be null.
     * @param keyConfig The configuration for the Encryption key.
     * @param algorithm Algorithm which will be used
     * @param callback The callbacks are invoked in certain situations.
     */
    fun encrypt(data: ByteArray, biometricConfig: BiometricConfig? = null, keyConfig: KeyConfig, algorithm: CipherAlgorithm, callback: BiometricCallback.() -> Unit) {

        val biometricCallback = BiometricCallback().also {
            callback.invoke(it)
        }

        // AES requires a prompt. The caller's handler setup has already run when this throws.
        if (algorithm == CipherAlgorithm.AES && biometricConfig == null) {
            throw IllegalStateException("AES ciphering needs biometric prompt for encryption and decryption.")
        } else {
            CipherOperation(activity, algorithm, CipherMode.Encrypt, biometricConfig).perform(data, keyConfig, biometricCallback)
        }
    }

    /**
     * Probes only class-3-or-weaker biometrics; device credentials are not counted.
     */
    fun canAuthenticate() = biometricManager.canAuthenticate(Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
}
