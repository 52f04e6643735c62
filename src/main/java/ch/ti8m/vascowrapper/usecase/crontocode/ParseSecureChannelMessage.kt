/*
 * Wraps the SDK parser so callers get either a successful response or an exception, never a
 * response carrying an error code.
 */
package ch.ti8m.vascowrapper.usecase.crontocode

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.exception.ParseSecureChanelMessageException

import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse

class ParseSecureChannelMessage {

    fun execute(crontoCode: String): SecureChannelParseResponse {
        val response = DigipassSDK.parseSecureChannelMessage(crontoCode)

        // A non-zero return code signals an SDK error
        if (response.returnCode != 0) {
            val message = DigipassSDK.getMessageForReturnCode(response.returnCode)
            // Failures become an ErrorBundle with the SDK's message and code -502, which both
            // callers here let propagate.
            throw ErrorBundle(ParseSecureChanelMessageException(message), -502)
        }

        return response
    }
}
