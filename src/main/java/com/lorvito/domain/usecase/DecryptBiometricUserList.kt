/*
 * Reads the stored encrypted user list, asks BiometricCrypto to decrypt it behind a biometric
 * prompt with the "biometric_users" key, and parses the plaintext as JSON into BiometricUser
 * objects. Results come back through callbacks rather than a return value: onSuccess gets the
 * list, error code -1 clears stored users and calls onBiometricRemoved, codes 5, 10 and 13 call
 * onNegativeButton, and any other code calls onError. GetEncryptedBiometricUsers may itself
 * encrypt and store an empty list first.
 */
package com.lorvito.domain.usecase

import androidx.lifecycle.ViewModel
import app.biometric.BiometricConfig
import app.biometric.BiometricCrypto
import app.biometric.KeyConfig
import app.cipher.CipherAlgorithm
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.repository.AppPreferences
import com.google.gson.Gson
import logging.AppLogger
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class DecryptBiometricUserList @Inject constructor(
  val getEncryptedBiometricUsers: GetEncryptedBiometricUsers,
  private val removeAllBiometricUsers: RemoveAllBiometricUsers,
  val appPreferences: AppPreferences
) : ViewModel(), CoroutineScope {

  private val _job = Job()

  suspend fun execute(
    biometric: BiometricCrypto,
    biometricConfig: BiometricConfig,
    onNegativeButton: () -> Unit,
    onSuccess: (biometricUserList: ArrayList<BiometricUser>) -> Unit,
    onError: () -> Unit,
    onBiometricRemoved: () -> Unit = {}
  ) {

    // This call sits outside the try, so nothing it throws is caught here.
    val encryptedFingerprintUsers = getEncryptedBiometricUsers.execute(biometric)

    try {

      val plainText = encryptedFingerprintUsers.content
      val keyConfig = KeyConfig().apply {
        // The alias must match the one EncryptBiometricUserList encrypts with, or the wrong key
        // would be used.
        alias = "biometric_users"
      }

      biometric.decrypt(
        plainText,
        biometricConfig,
        keyConfig,
        CipherAlgorithm.HYBRID
      ) {
        onResult {
          AppLogger.info("DECRYPTION SUCCEEDED")

          // The encrypt side writes JSON through toByteArray(), which is UTF-8 in Kotlin, so
          // decoding as UTF-8 restores text such as "[]" for an empty list.
          val userList = Gson().fromJson<ArrayList<BiometricUser>>(
            String(it, Charset.forName("UTF-8")),
            TypeToken.getParameterized(ArrayList::class.java, BiometricUser::class.java).type
          )
          onSuccess(userList!!)
        }

        onFailure { errorCode, errorString ->

          when (errorCode) {
            -1 -> {
              AppLogger.error("ERROR BIOMETRIC CHANGED")

              // The user has changed their biometric on the device.
              // Disable biometric in the app and inform the user.
              removeAllBiometricUsers.execute()
              onBiometricRemoved()
            }

            else -> {
              when (errorCode) {
                // canceled, canceled by the user or negative button pressed
                5, 10, 13 -> {
                  onNegativeButton()
                }

                else -> {
                  onError()
                }
              }
            }
          }

          // This runs after every failure branch, including the biometric-changed path.
          AppLogger.tag("DECRYPT ERROR: $errorCode").error(errorString)
        }
      }
    } catch (exception: UninitializedPropertyAccessException) {
      AppLogger.tag("DECRYPT ERROR:").error(
        exception.message ?: "encryptedFingerprintUsers has not been initialized"
      )
      removeAllBiometricUsers.execute()
    }
  }

  /**
   * Coroutines launched in this scope run on the main dispatcher as children of _job.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + _job

}
