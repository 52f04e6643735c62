package com.lorvito.domain.usecase

import app.biometric.BiometricCrypto
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import logging.AppLogger
import javax.inject.Inject

/**
 * Use case for adding a biometric user to the encrypted list, replacing any entry with the same username
 */
class AddNewBiometricUser @Inject constructor(
    private val removeBiometricUser: RemoveBiometricUser,
    private val encryptBiometricUserList: EncryptBiometricUserList,
) {
    /**
     * @see [AddNewBiometricUser]
     */
    suspend fun execute(
        biometric: BiometricCrypto,
        biometricUser: BiometricUser,
        decryptedBiometricUserList: ArrayList<BiometricUser>,
    ): EncryptedBiometricUsers {
        // Removing by username first keeps at most one entry per user. Adding an existing username
        // replaces that entry instead of duplicating it.
        val list = removeBiometricUser.execute(decryptedBiometricUserList, biometricUser.username)

        // The new or replacing entry always ends up last in the list.
        list.add(biometricUser)

        AppLogger.log("ENCRYPTION FOR ADD FINGERPRINT")
        // The whole list is encrypted again on every add, not just the new entry.
        val encryptedBiometricUsers = encryptBiometricUserList.execute(biometric, list)
        return encryptedBiometricUsers
    }
}
