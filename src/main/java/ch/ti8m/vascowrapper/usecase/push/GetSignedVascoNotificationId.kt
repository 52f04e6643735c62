/*
 * Builds a protected secure-channel information message that contains the stored notification
 * identifier and returns the message's raw data. execute gathers the user's static and dynamic
 * vectors, the identifier from DeviceRepository and a device id, preferring the user's stored id
 * over the device fingerprint. The private helper calls the SDK with protection type 1 by default.
 * It turns any nonzero return code into ErrorBundle -350.
 */
package ch.ti8m.vascowrapper.usecase.push

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.device.DeviceRepository
import ch.ti8m.vascowrapper.usecase.push.exception.GetSignedVascoNotificationIdException
import ch.ti8m.vascowrapper.usecase.user.UserRepository

import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.responses.SecureChannelGenerateResponse

class GetSignedVascoNotificationId(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
) {

    @Throws(ErrorBundle::class)
    private fun generateSecureChannelInformationMessage(
        staticVector: ByteArray,
        dynamicVector: ByteArray,
        vascoNotificationId: String?,
        deviceId: String,
        protectionType: Byte = 1
    ): SecureChannelGenerateResponse {

        // The notification id may be null at this point and is passed to the SDK unchanged.
        val generateProtectedSCInfo =
            DigipassSDK.generateSecureChannelInformationMessage(
                staticVector,
                dynamicVector,
                vascoNotificationId,
                protectionType,
                deviceId
            )
        if (generateProtectedSCInfo.returnCode != 0) {
            throw ErrorBundle(
                GetSignedVascoNotificationIdException(
                    DigipassSDK.getMessageForReturnCode(generateProtectedSCInfo.returnCode)!!
                ), -350
            )
        }
        return generateProtectedSCInfo
    }


    @Throws(ErrorBundle::class)
    fun execute(userId: String): String {
        val staticVector = userRepository.getStaticVector(userId)
        val dynamicVector = userRepository.getDynamicVector(userId)
        val vascoNotificationId = deviceRepository.getVascoNotificationIdentifier()
        var deviceId = userRepository.getDeviceIdForUser(userId)
        deviceId = if(deviceId.isNullOrEmpty()) {
            deviceRepository.getDeviceId()
        } else {
            userRepository.getDeviceIdForUser(userId)!!
        }
        // Only the message's raw data string is returned; the rest of the response is discarded.
        return generateSecureChannelInformationMessage(staticVector, dynamicVector, vascoNotificationId, deviceId).secureChannelMessage.rawData
    }
}
