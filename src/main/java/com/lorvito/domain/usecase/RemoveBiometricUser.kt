package com.lorvito.domain.usecase

import com.lorvito.domain.entity.BiometricUser
import javax.inject.Inject

/**
 * Use case for removing every entry of a username from a decrypted biometric user list
 */
class RemoveBiometricUser @Inject constructor() {

    fun execute(decryptedBiometricUserList: ArrayList<BiometricUser>, username: String): ArrayList<BiometricUser> =
        ArrayList(decryptedBiometricUserList.filterNot { it.username == username })
}
