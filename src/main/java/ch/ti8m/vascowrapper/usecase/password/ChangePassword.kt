/*
 * Changes the password that protects a user's Digipass vectors and saves the resulting dynamic
 * vector. execute loads the static and dynamic vectors and a device id, preferring the id stored
 * for the user and falling back to the device fingerprint. It then calls the SDK with the current
 * and new password. A nonzero SDK return code aborts with ErrorBundle -203 before anything is
 * stored, so the stored dynamic vector changes only on success.
 */
package ch.ti8m.vascowrapper.usecase.password

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.device.DeviceRepository
import ch.ti8m.vascowrapper.usecase.transaction.exception.GenerateResponseOnlyException
import ch.ti8m.vascowrapper.usecase.user.UserRepository

import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.responses.GenericResponse

class ChangePassword(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
) {

    @Throws(ErrorBundle::class)
    private fun changePassword(
        staticVector: ByteArray,
        dynamicVector: ByteArray,
        deviceId: String,
        currentPassword: String,
        newPassword: String
    ): GenericResponse {
        val genericResponse=
            DigipassSDK.changePasswordWithFingerprint(staticVector, dynamicVector, currentPassword, newPassword, deviceId)
        // A return code of 0 means success. Any other code is turned into its SDK message text and
        // wrapped with code -203.
        if(genericResponse.returnCode != 0) {
            val returnCode = genericResponse.returnCode
            val errorException: Exception = GenerateResponseOnlyException(
                DigipassSDK.getMessageForReturnCode(returnCode)!!
            )
            throw ErrorBundle(errorException, -203)
        }
        return genericResponse
    }

    private fun storeDynamicVector(userId: String, genericResponse: GenericResponse) {
        // Overwrites the user's stored dynamic vector with the updated one that the SDK returned.
        userRepository.storeDynamicVector(userId, genericResponse.dynamicVector!!)
    }

    @Throws(ErrorBundle::class)
    fun execute(
        userId: String,
        currentPassword: String,
        newPassword: String
    ) {
        val staticVector = userRepository.getStaticVector(userId)
        val dynamicVector = userRepository.getDynamicVector(userId)
        var deviceId = userRepository.getDeviceIdForUser(userId)
        // A null or empty per-user id selects the device fingerprint from DeviceRepository
        // instead.
        deviceId = if(deviceId.isNullOrEmpty()) {
            deviceRepository.getDeviceId()
        } else {
            userRepository.getDeviceIdForUser(userId)!!
        }
        this.storeDynamicVector(
            userId,
            this.changePassword(
                staticVector,
                dynamicVector,
                deviceId,
                currentPassword,
                newPassword,
            ),
        )
    }
}
