package com.lorvito.domain.usecase

import app.biometric.BiometricCrypto
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import javax.inject.Inject

/**
 * Use case for removing a biometric user from the list and storing the encrypted rest
 */
class RemoveAndStoreBiometricUser @Inject constructor(
    private val removeBiometricUser: RemoveBiometricUser,
    private val encryptBiometricUserList: EncryptBiometricUserList,
) {
    suspend fun execute(
        biometric: BiometricCrypto,
        username: String,
        decryptedBiometricUserList: ArrayList<BiometricUser>,
    ): EncryptedBiometricUsers {
        val list = removeBiometricUser.execute(decryptedBiometricUserList, username)
        return encryptBiometricUserList.execute(biometric, list, list.isEmpty())
    }
}
