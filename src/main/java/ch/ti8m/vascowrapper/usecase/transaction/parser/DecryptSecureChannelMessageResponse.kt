package ch.ti8m.vascowrapper.usecase.transaction.parser

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.device.DeviceRepository
import ch.ti8m.vascowrapper.usecase.transaction.exception.DecryptSecureChannelMessageResponseException
import ch.ti8m.vascowrapper.usecase.user.UserRepository
import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.models.SecureChannelMessage
import com.cyvevex.digipass.sdk.responses.SecureChannelDecryptionResponse
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse

/**
 * Use case for decrypting a secure channel message.
 *
 * It helps to identify the payload of a transaction.
 */
class DecryptSecureChannelMessageResponse(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository
) {
    /**
     * Executes the process of decrypting a secure message.
     *
     * @param staticVector static part of the AES-CTR Initialization Vector.
     * @param dynamicVector dynamic part of the 16-byte Initialization Vector
     * @param message Parsed message.
     * @param digipassId Key to compute the Message Authentication Code and to decrypt the
     * message body.
     * @return an object containing the result of the decryption.
     * @throws ErrorBundle wrapping a DecryptSecureChannelMessageResponseException if the decryption fails.
     */
    private fun decryptSecureChannelMessage(
        staticVector: ByteArray,
        dynamicVector: ByteArray,
        message: SecureChannelMessage,
        digipassId: String
    ): SecureChannelDecryptionResponse {
        val response = DigipassSDK.decryptSecureChannelMessageBody(
            staticVector,
            dynamicVector,
            message,
            digipassId
        )

        // A non-zero return code means the SDK rejected the message. It is thrown as an
        // ErrorBundle, so callers only ever receive successful responses.
        if (response.returnCode != 0) {
            val errorMessage = DigipassSDK.getMessageForReturnCode(response.returnCode)
            val exception = DecryptSecureChannelMessageResponseException(errorMessage!!)
            throw ErrorBundle(exception, -370)
        }
        return response
    }

    /**
     * Executes the process of decrypting a secure message.
     *
     * Finds the static and dynamic vectors, to obtain the cipher key.
     *
     * @param secureChannelParseResponse A secure message parsed response.
     * @return the decrypted message body.
     * @throws ErrorBundle wrapping a DecryptSecureChannelMessageResponseException if the decryption fails.
     */
    fun execute(secureChannelParseResponse: SecureChannelParseResponse): String {
        // The message serial number is the user key for both vectors and for the stored device id.
        val userId = secureChannelParseResponse.message.serialNumber
        val staticVector = userRepository.getStaticVector(userId)
        val dynamicVector = userRepository.getDynamicVector(userId)
        val message = secureChannelParseResponse.message
        // A null or empty device id stored for the user falls back to this device's id. When one
        // is set, the repository is queried twice.
        val digipassId =
            if (userRepository.getDeviceIdForUser(userId).isNullOrEmpty()) deviceRepository.getDeviceId() else userRepository.getDeviceIdForUser(
                userId
            )!!
        val decryptedResponse = decryptSecureChannelMessage(staticVector, dynamicVector, message, digipassId)
        // Only the decrypted body is returned, since the return code was already checked.
        return decryptedResponse.messageBody
    }
}
