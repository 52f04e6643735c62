package app.cipher

import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricCallback
import app.biometric.BiometricConfig
import app.biometric.KeyConfig
import app.biometric.crypto.BiometricCipher
import app.biometric.crypto.BiometricCrypto

/**
 * Runs one encryption or decryption with the back-end of the chosen algorithm: AES through
 * [BiometricCipher] (prompt on both ways), HYBRID through [BiometricCrypto] (prompt on decryption).
 */
class CipherOperation(
    private val activity: FragmentActivity,
    private val algorithm: CipherAlgorithm,
    private val mode: CipherMode,
    private val biometricConfig: BiometricConfig?
) {
    fun perform(data: ByteArray, keyConfig: KeyConfig, callback: BiometricCallback) {
        when (algorithm) {
            CipherAlgorithm.AES -> {
                val cipher = BiometricCipher(activity, biometricConfig!!.buildPromptInfo())
                when (mode) {
                    CipherMode.Encrypt -> cipher.encrypt(data, keyConfig, callback)
                    CipherMode.Decrypt -> cipher.decrypt(data, keyConfig, callback)
                }
            }
            CipherAlgorithm.HYBRID -> when (mode) {
                CipherMode.Encrypt -> BiometricCrypto(activity).encrypt(data, keyConfig, callback)
                CipherMode.Decrypt -> BiometricCrypto(activity).decrypt(data, keyConfig, biometricConfig!!, callback)
            }
        }
    }
}
