/*
 * Reports whether vectors are already stored for the serial number carried in a cronto code, such
 * as those ActivateInstance persists. It returns true when either the static or the dynamic vector
 * is non-empty.
 */
package ch.ti8m.vascowrapper.usecase.crontocode

import ch.ti8m.vascowrapper.usecase.user.UserRepository

class CheckIfUserAlreadyExists(private val userRepository: UserRepository) {

    fun execute(crontoCode: String): Boolean {
        val parseSecureChannelMessage = ParseSecureChannelMessage().execute(crontoCode)
        val message = parseSecureChannelMessage.message
        val userId = message.serialNumber
        val staticVector = userRepository.getStaticVector(userId!!)
        val dynamicVector = userRepository.getDynamicVector(userId)
        return (staticVector.isNotEmpty() || dynamicVector.isNotEmpty())
    }
}
