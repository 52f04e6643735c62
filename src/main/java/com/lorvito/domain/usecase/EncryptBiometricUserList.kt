/*
 * Serializes a BiometricUser list to JSON, encrypts its bytes with the "biometric_users" key, and
 * saves the result as JSON in AppPreferences. The callback-based encrypt is wrapped in
 * suspendCoroutine, so callers suspend until it either returns the stored EncryptedBiometricUsers
 * or throws.
 */
package com.lorvito.domain.usecase

import app.biometric.BiometricCrypto
import app.biometric.KeyConfig
import app.cipher.CipherAlgorithm
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.domain.repository.AppPreferences
import com.google.gson.Gson
import logging.AppLogger
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class EncryptBiometricUserList @Inject constructor(
  private val appPreferences: AppPreferences
) {

  suspend fun execute(
    biometric: BiometricCrypto,
    decryptedBiometricUserList: ArrayList<BiometricUser>,
    isEmpty: Boolean = false
  ): EncryptedBiometricUsers {
    val gson = Gson()
    val jsonList = gson.toJson(decryptedBiometricUserList)
    // An empty list becomes the bytes of "[]".
    val plainText = jsonList.toByteArray()


    return suspendCoroutine { continuation ->

      val keyConfig = KeyConfig().apply {
        alias = "biometric_users"
      }

      // the biometric config is left at its default
      biometric.encrypt(
        plainText,
        keyConfig = keyConfig,
        algorithm = CipherAlgorithm.HYBRID
      ) {
        onResult { encryptedData ->
          val encryptedFingerprintUsers = EncryptedBiometricUsers(encryptedData, isEmpty)
          val encryptedFingerprintUsersJson = gson.toJson(encryptedFingerprintUsers)

          // The value is saved before resuming, so a caller that reads preferences right
          // afterwards sees it.
          appPreferences.storeBiometricUsers(encryptedFingerprintUsersJson)

          continuation.resume(encryptedFingerprintUsers)
        }

        onFailure { errorCode, errorString ->
          AppLogger.error("Error code: $errorCode, $errorString ")
          // This turns a callback failure into an exception thrown from execute.
          continuation.resumeWithException(RuntimeException("Error code: $errorCode, $errorString "))
        }
      }
    }
  }

}
