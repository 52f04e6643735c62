/*
 * Returns the encrypted user record, read from preferences when one exists and otherwise created
 * there. In the second case it encrypts an empty list flagged as empty, and
 * EncryptBiometricUserList saves that record. Later calls then take the stored branch.
 */
package com.lorvito.domain.usecase

import app.biometric.BiometricCrypto
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.domain.repository.AppPreferences
import com.google.gson.Gson
import logging.AppLogger
import com.google.gson.reflect.TypeToken
import javax.inject.Inject

class GetEncryptedBiometricUsers @Inject constructor(
  private val appPreferences: AppPreferences,
  private val encryptBiometricUserList: EncryptBiometricUserList
) {

  suspend fun execute(biometric: BiometricCrypto): EncryptedBiometricUsers {

    //getting already stored
    val encryptedFingerPrintUsers = appPreferences.encryptedBiometricUsers

    AppLogger.debug("Biometric user exists: ${encryptedFingerPrintUsers != null}")

    //if list of users already stored if yes return it
    // or encrypt, store and get
    return if (encryptedFingerPrintUsers != null) {
      val encryptedFingerprintUsersType = TypeToken.get(EncryptedBiometricUsers::class.java).type
      // Gson parse errors propagate to the caller.
      Gson().fromJson<EncryptedBiometricUsers>(encryptedFingerPrintUsers, encryptedFingerprintUsersType)
    } else {
      val biometricList = arrayListOf<BiometricUser>()
      // Encryption failures surface here as the RuntimeException thrown by
      // EncryptBiometricUserList.
      val encrypted = encryptBiometricUserList.execute(biometric, biometricList, true)
      AppLogger.debug("ENCRYPTION FOR INITIAL BIOMETRIC DONE")
      encrypted
    }
  }

}
