package registration

import java.io.Serializable
import okhttp3.Headers

/**
 * Told of the steps of a device registration (and of a password change made on the way). Screens
 * pass it on in their arguments, so it is Serializable; each implements only the steps it follows.
 */
interface DeviceRegistrationListener : Serializable {
    fun onRegistrationResponse(responseHeaders: Headers?) {}

    fun onRegistrationSuccess(responseHeaders: Headers?) {}

    fun onDeviceRegistered(responseHeaders: Headers) {}

    /** The change screen's answer: a registration's screen goes on as after the registration's answer. */
    fun onPasswordChanged(newPassword: String) {
        onRegistrationResponse(null)
        onRegistrationSuccess(null)
    }
}
