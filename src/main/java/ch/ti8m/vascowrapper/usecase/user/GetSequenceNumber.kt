/*
 * Reads a user's stored static and dynamic vectors from UserRepository, asks DigipassSDK for the
 * properties they describe and returns the sequence number from that response. A non-zero SDK
 * return code becomes an ErrorBundle with code -380 that carries the SDK's message, so callers get
 * either a sequence number or an exception.
 */
package ch.ti8m.vascowrapper.usecase.user

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.user.exception.SequenceNumberException

import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.responses.DigipassPropertiesResponse

class GetSequenceNumber(private val userRepository: UserRepository) {

    private fun getDigipassProperties(staticVector: ByteArray, dynamicVector: ByteArray): DigipassPropertiesResponse {
        return DigipassSDK.getDigipassProperties(staticVector, dynamicVector)
    }

    @Throws(ErrorBundle::class)
    private fun getSequenceNumber(digipassProperties: DigipassPropertiesResponse): Byte {
        // Zero is the only return code treated as success.
        if (digipassProperties.returnCode != 0) {
            val dpErrorMessage = DigipassSDK.getMessageForReturnCode(digipassProperties.returnCode)!!
            throw ErrorBundle(SequenceNumberException(dpErrorMessage), -380)
        }

        return digipassProperties.sequenceNumber
    }

    @Throws(ErrorBundle::class)
    fun execute(userId: String): Byte {
        val digipassProperties = getDigipassProperties(userRepository.getStaticVector(userId), userRepository.getDynamicVector(userId))

        return getSequenceNumber(digipassProperties)
    }
}
