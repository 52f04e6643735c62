/*
 * Classifies a cronto code by parsing it and mapping the message's type byte to a CrontoCodeType.
 * Parse failures surface as the ErrorBundle thrown by ParseSecureChannelMessage.
 */
package ch.ti8m.vascowrapper.usecase.crontocode

import ch.ti8m.vascowrapper.usecase.crontocode.entity.CrontoCodeType

import com.cyvevex.digipass.sdk.models.SecureChannelMessage

class GetCrontoCodeType {

    // Maps the secure channel message type code to a cronto code type
    private fun getCrontoCodeType(secureChannelMessage: SecureChannelMessage): CrontoCodeType {
        // Only bytes 0, 1 and 3 are recognised, so 2, for example, yields UNKNOWN.
        when {
            secureChannelMessage.messageType == 1.toByte() -> return CrontoCodeType.INSTANCE_ACTIVATION
            secureChannelMessage.messageType == 0.toByte() -> return CrontoCodeType.LICENSE_ACTIVATION
            secureChannelMessage.messageType == 3.toByte() -> return CrontoCodeType.REQUEST
            else -> return CrontoCodeType.UNKNOWN
        }
    }

    fun execute(crontoCode: String): CrontoCodeType {
        val parsedCrontoCode = ParseSecureChannelMessage().execute(crontoCode).message
        return getCrontoCodeType(parsedCrontoCode)
    }
}
