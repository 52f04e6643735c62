/*
 * Supplies a device identifier and keeps two per-device values, an activation flag and a
 * notification identifier, in SecurePreferences. The identifier is the Digipass device-binding
 * fingerprint of ANDROID_ID, salted with the constructor salt. A stored value is used only when
 * binding fails with one specific error code. Most read and write failures are rethrown as
 * ErrorBundle with code -100 or -110.
 */
package ch.ti8m.vascowrapper.usecase.device

import android.content.Context

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.util.security.SecurePreferences

import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException

class DeviceRepository(
    private val context: Context,
    private val deviceFingerprintSalt: String,
    private val securePreferences: SecurePreferences
) {
    /**
     * These are the preference keys; renaming them leaves previously stored values unread.
     */
    companion object {
        private const val PREF_IS_ACTIVATED = "is_device_activated"
        private const val PREF_VASCO_NOTIFICATION_IDENTIFIER = "vasco_notification_identifier"
    }

    fun getDeviceId(): String {
        return try {
            DeviceBinding.createDeviceBinding(context, DeviceBinding.FingerprintType.ANDROID_ID)
                .fingerprint(deviceFingerprintSalt)
        } catch (e: DeviceBindingSDKException) {
            // Only error code -4404 falls back to a fingerprint stored under the salt string as
            // preference key. A missing stored value, or any other binding error, becomes
            // ErrorBundle -100.
            val fingerprint = if (e.errorCode == -4404) {
                securePreferences.getString(deviceFingerprintSalt) ?: throw ErrorBundle(IllegalStateException("No device fingerprint stored in preferences"), -100)
            } else {
                throw ErrorBundle(e, -100)
            }
            fingerprint
        }
    }

    @Throws(ErrorBundle::class)
    fun getVascoNotificationIdentifier(): String? {
        // The result may be null, as the String? type allows; callers pass it on as is.
        return try {
            securePreferences.getString(PREF_VASCO_NOTIFICATION_IDENTIFIER)
        } catch (e: Exception) {
            throw ErrorBundle(e, -100)
        }
    }

    fun isDeviceActivated(): Boolean {
        return securePreferences.getBoolean(PREF_IS_ACTIVATED)
    }

    @Throws(ErrorBundle::class)
    fun setDeviceActivated(activated: Boolean) {
        securePreferences.putBoolean(PREF_IS_ACTIVATED, activated)
    }

    /**
     * Write errors are wrapped with code -110, unlike the -100 used on the read paths.
     */
    fun setVascoNotificationIdentifier(vascoNotificationIdentifier: String) {
        try {
            securePreferences.putString(PREF_VASCO_NOTIFICATION_IDENTIFIER, vascoNotificationIdentifier)
        } catch (e: Exception) {
            throw ErrorBundle(e, -110)
        }
    }
}
