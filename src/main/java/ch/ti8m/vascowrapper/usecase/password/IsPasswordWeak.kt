/*
 * Asks the Digipass SDK whether the given password counts as weak.
 */
package ch.ti8m.vascowrapper.usecase.password

import com.cyvevex.digipass.sdk.DigipassSDK

class IsPasswordWeak() {
    fun execute(password: String): Boolean {

        return DigipassSDK.isPasswordWeak(password)
    }
}
