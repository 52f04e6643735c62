/*
 * Produces the one-time password sent with a user's transaction-list request. execute reads the
 * user's static and dynamic vectors from UserRepository, chooses a device id, and passes them to
 * DigipassSDK.generateResponseOnly through the private helper. The helper turns any failing return
 * code into a thrown ErrorBundle, and getOtp then takes the response string. No state is kept
 * between calls.
 */
package ch.ti8m.vascowrapper.usecase.transaction.gettransactions

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.device.DeviceRepository
import ch.ti8m.vascowrapper.usecase.transaction.exception.GenerateResponseOnlyException
import ch.ti8m.vascowrapper.usecase.user.UserRepository

import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.responses.GenerationResponse

class GenerateGetTransactionsOtp(private val userRepository: UserRepository,
                                 private val deviceRepository : DeviceRepository) {

    /**
     * The defaults send no password, a zero clock shift and crypto application index 2. The SDK
     * receives deviceId last, after the index.
     */
    private fun generateResponseOnly(staticVector: ByteArray,
                                     dynamicVector: ByteArray,
                                     deviceId: String,
                                     password: String? = null,
                                     clientServerTimeShift: Long = 0L,
                                     cryptoApplicationIndex: Int = 2) : GenerationResponse {

        val generationResponse = DigipassSDK.generateResponseOnly(staticVector,dynamicVector, password,  clientServerTimeShift, cryptoApplicationIndex, deviceId)
        // Return code 0 means success. Any other code is wrapped in an ErrorBundle with the SDK's
        // text message and code -360.
        if(generationResponse.returnCode != 0) {
            throw ErrorBundle(GenerateResponseOnlyException(DigipassSDK.getMessageForReturnCode(generationResponse.returnCode)!!), -360)
        }

        return generationResponse
    }

    private fun getOtp(response: GenerationResponse) : String {
        return response.response
    }

    fun execute(userId: String, password: String? = null) : String {
        val staticVector = userRepository.getStaticVector(userId)
        val dynamicVector = userRepository.getDynamicVector(userId)
        // Uses the device id stored for this user when it is non-null and non-empty, otherwise
        // falls back to the repository-wide device id.
        val deviceId = if(userRepository.getDeviceIdForUser(userId).isNullOrEmpty()) deviceRepository.getDeviceId() else userRepository.getDeviceIdForUser(userId)!!
        val response = generateResponseOnly(staticVector, dynamicVector, deviceId, password = password)
        return getOtp(response)
    }
}
