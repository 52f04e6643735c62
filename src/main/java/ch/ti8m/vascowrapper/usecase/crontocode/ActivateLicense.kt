/*
 * Runs the license step of multi-device activation. It parses a cronto code, takes its serial
 * number as the user id and makes sure a device id is stored for that user, generating one if none
 * exists. It then calls the SDK with the licence key, the device id, a jailbreak status derived
 * from isRooted and a time shift of zero. It returns the SDK's dynamic vector, static vector and
 * device code for ActivateInstance to use. The device id is the only value this class persists.
 */
package ch.ti8m.vascowrapper.usecase.crontocode

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.entity.ActivateLicenseResponse
import ch.ti8m.vascowrapper.usecase.crontocode.exception.MultiDeviceActivateLicenseException
import ch.ti8m.vascowrapper.usecase.user.UserRepository
import com.cyvevex.digipass.sdk.DigipassSDK
import com.cyvevex.digipass.sdk.models.SecureChannelMessage
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse
import java.security.SecureRandom

class ActivateLicense(
    private val licenseKey: String,
    private val userRepository: UserRepository,
    private val isRooted: Boolean
) {

    private fun activateLicense(
        message: SecureChannelMessage,
        licenseKey: String,
        deviceId: String,
        jailbreakStatus: Byte,
        clientServerTimeShift: Long = 0
    ): MultiDeviceLicenseActivationResponse {
        val licenseResponse: MultiDeviceLicenseActivationResponse =
            DigipassSDK.multiDeviceActivateLicense(message, licenseKey, deviceId, jailbreakStatus, clientServerTimeShift)
        if (licenseResponse.returnCode != 0) {
            val errorMessage = DigipassSDK.getMessageForReturnCode(licenseResponse.returnCode)
            throw ErrorBundle(MultiDeviceActivateLicenseException(errorMessage!!), -310)
        }
        return licenseResponse
    }

    /**
     * First clears any device id stored for the user. It then builds a 128-character string,
     * drawing each character from the 36 uppercase letters and digits with SecureRandom.
     */
    private fun generateSaltForUser(userId: String): String {
        userRepository.getDeviceIdForUser(userId)
        userRepository.removeDeviceIdForUser(userId)
        val charPool = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val secureRandom = SecureRandom()
        val randomSaltStringBuilder = StringBuilder()
        // Post-decrement makes the test see 128, 127, down to 1, so the loop appends exactly 128
        // characters; i ends at -1.
        var i = 128
        while (i-- != 0) {
            val randomIndex = secureRandom.nextInt(charPool.length)
            randomSaltStringBuilder.append(charPool[randomIndex])
        }
        return randomSaltStringBuilder.toString()
    }

    private fun getDeviceCode(licenseResponse: MultiDeviceLicenseActivationResponse): String =
        licenseResponse.deviceCode

    /**
     * The SDK receives 2 when the device is rooted and 1 otherwise.
     */
    private fun getJailbreakStatus(): Byte {
        return if (isRooted) 2 else 1
    }

    private fun storeDeviceId(userId: String, deviceId: String) {
        userRepository.storeDeviceIdForUser(userId, deviceId)
    }

    /**
     * A failing SDK return code throws an ErrorBundle with code -310. A successful response's
     * vectors and device code are returned unchanged.
     */
    fun execute(crontoCode: String): ActivateLicenseResponse {
        val parseSecureChannelMessage = ParseSecureChannelMessage().execute(crontoCode)
        val message = parseSecureChannelMessage.message
        val userId = message.serialNumber
        val jailbreakStatus = getJailbreakStatus()
        // A null or empty stored id triggers generation, storing and re-reading. An existing id is
        // reused, so repeated license activations for one serial number keep the same device id.
        val deviceId = if (userRepository.getDeviceIdForUser(userId!!)
                .isNullOrEmpty()
        ) {
            storeDeviceId(userId, generateSaltForUser(userId))
            userRepository.getDeviceIdForUser(userId)!!
        } else {
            userRepository.getDeviceIdForUser(userId)!!
        }
        val licenseResponse = activateLicense(message!!, licenseKey, deviceId, jailbreakStatus)
        val deviceCode = getDeviceCode(licenseResponse)
        val dynamicVector = licenseResponse.dynamicVector
        val staticVector = licenseResponse.staticVector
        return ActivateLicenseResponse(dynamicVector, staticVector, deviceCode)
    }
}
