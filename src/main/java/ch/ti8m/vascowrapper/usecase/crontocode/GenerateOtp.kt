/*
 * Turns a scanned cronto code string into a one-time password. The code is parsed, and its serial
 * number serves as the user id that selects the stored static and dynamic vectors and the device
 * id. The SDK then signs the message, and the new dynamic vector it returns is saved before the
 * OTP is returned. Saving after each successful generation matters because the next execute reads
 * that stored vector.
 */
package ch.ti8m.vascowrapper.usecase.crontocode

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.exception.GenerateSignatureFromSecureChannelMessageException
import ch.ti8m.vascowrapper.usecase.device.DeviceRepository
import ch.ti8m.vascowrapper.usecase.user.UserRepository

import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.models.SecureChannelMessage
import com.cyvevex.digipass.sdk.responses.GenerationResponse

class GenerateOtp(private val userRepository: UserRepository,
                  private val deviceRepository: DeviceRepository) {

    private fun getOtp(response: GenerationResponse): String {
        return response.response
    }

    private fun generateSignatureFromSecureChannelMessage(
            staticVector: ByteArray,
            dynamicVector: ByteArray,
            secureChannelMessage: SecureChannelMessage,
            deviceId: String,
            password: String? = null,
            clientServerTimeShift: Long = 0,
            cryptoApplicationIndex: Int = 1)
            : GenerationResponse {
        // Arguments go in the SDK's own order, with deviceId last; execute relies on the defaults,
        // a time shift of 0 and application index 1.
        val response = DigipassSDK.generateSignatureFromSecureChannelMessage(
                staticVector, dynamicVector, secureChannelMessage, password, clientServerTimeShift, cryptoApplicationIndex, deviceId)

        // A non-zero return code signals an SDK error
        if (response.returnCode != 0) {
            val message = DigipassSDK.getMessageForReturnCode(response.returnCode)
            // On failure the SDK's text is wrapped with code -330, so execute stops before any
            // vector is stored.
            throw ErrorBundle(GenerateSignatureFromSecureChannelMessageException(message), -330)
        }

        return response
    }

    private fun storeDynamicVector(userId: String, response: GenerationResponse) {
        val newDynamicVector = response.dynamicVector
        userRepository.storeDynamicVector(userId, newDynamicVector)
    }

    fun execute(crontoCode: String, password: String? = null): String {
        val parsedCrontoCode = ParseSecureChannelMessage().execute(crontoCode).message
        val userId = parsedCrontoCode.serialNumber
        // The user's own device id is used when present; if it is null or empty, the device-wide
        // id from deviceRepository is used instead.
        val deviceId = if (userRepository.getDeviceIdForUser(userId).isNullOrEmpty())
            deviceRepository.getDeviceId() else userRepository.getDeviceIdForUser(userId)!!
        val staticVector = userRepository.getStaticVector(userId)
        val dynamicVector = userRepository.getDynamicVector(userId)

        val generationResponse = generateSignatureFromSecureChannelMessage(staticVector, dynamicVector, parsedCrontoCode, deviceId, password)
        // This must run before returning so the next execute for this user starts from the vector
        // produced here.
        storeDynamicVector(userId, generationResponse)

        return getOtp(generationResponse)
    }
}
