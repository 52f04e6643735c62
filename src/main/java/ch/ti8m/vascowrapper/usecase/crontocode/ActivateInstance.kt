/*
 * Completes a multi-device Digipass instance activation from a scanned cronto code and the vectors
 * returned earlier by license activation. execute parses the code and uses its serial number as
 * the user id. It reads the device id that ActivateLicense stored for that user and calls the SDK.
 * It then persists the new static and dynamic vectors and marks the device as activated. A device
 * id must already be stored for the user, or the `!!` in execute throws.
 */
package ch.ti8m.vascowrapper.usecase.crontocode

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.entity.ActivateLicenseResponse
import ch.ti8m.vascowrapper.usecase.crontocode.exception.MultiDeviceActivateInstanceException
import ch.ti8m.vascowrapper.usecase.device.DeviceRepository
import ch.ti8m.vascowrapper.usecase.user.UserRepository
import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.models.SecureChannelMessage
import com.cyvevex.digipass.sdk.responses.ActivationResponse

class ActivateInstance(private val userRepository: UserRepository, private val deviceRepository: DeviceRepository) {

    /**
     * A non-zero SDK return code becomes an ErrorBundle with code -300, wrapping the SDK's message
     * for that code. A zero return code passes the response through.
     */
    private fun activateInstance(staticVector: ByteArray, dynamicVector: ByteArray, message: SecureChannelMessage, password: String?, deviceId: String): ActivationResponse {
        val activationResponse: ActivationResponse = DigipassSDK.multiDeviceActivateInstance(staticVector, dynamicVector, message, password, deviceId)
        if (activationResponse.returnCode != 0) {
            val errorMessage = DigipassSDK.getMessageForReturnCode(activationResponse.returnCode)
            throw ErrorBundle(MultiDeviceActivateInstanceException(errorMessage!!), -300)
        }
        return activationResponse
    }

    /**
     * The `!!` throws if the SDK response carries no dynamic vector.
     */
    private fun storeDynamicVector(userId: String, activationResponse: ActivationResponse) {
        val dynamicVector = activationResponse.dynamicVector
        userRepository.storeDynamicVector(userId, dynamicVector!!)
    }

    private fun storeStaticVector(userId: String, activationResponse: ActivationResponse) {
        val staticVector = activationResponse.staticVector
        userRepository.storeStaticVector(userId, staticVector!!)
    }

    /**
     * The vectors are stored only after the SDK call succeeds, and the activated flag is set only
     * after both stores have returned. A failure therefore never marks the device active.
     */
    fun execute(crontoCode: String, activateLicenseResponse: ActivateLicenseResponse, password: String? = null) {
        val parseSecureChannelMessage = ParseSecureChannelMessage().execute(crontoCode)
        val message = parseSecureChannelMessage.message
        val userId = message.serialNumber
        // A null device id throws here, before any SDK call. This happens when license activation
        // has not yet stored one for this serial number.
        val deviceId = userRepository.getDeviceIdForUser(userId!!)!!
        val staticVector = activateLicenseResponse.staticVector
        val dynamicVector = activateLicenseResponse.dynamicVector
        val activationResponse = activateInstance(staticVector, dynamicVector, message!!, password, deviceId)
        storeStaticVector(userId, activationResponse)
        storeDynamicVector(userId, activationResponse)
        deviceRepository.setDeviceActivated(true)
    }
}
