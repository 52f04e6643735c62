package com.cyvevex.digipass.sdk.utils.devicebinding

import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.BiometricDeviceBinding

/**
 * Provides methods to create and retrieve the device binding fingerprint with biometrics.
 */
interface DeviceBindingWithBiometrics {


    /**
     * Returns the Device Biometrics Secured Fingerprint, salted with the provided client
     * [salt], through a biometric prompt.
     * <p>
     * The result is delivered to the [deviceBindingBiometricAuthenticationCallback].
     *
     * @param deviceBindingBiometricAuthenticationCallback a callback to receive the result after the biometric prompt get displayed.
     * @param salt The 256-bit (64 Char) HEX string provided input.
     * @param invalidateByBiometricEnrollment sets whether the biometrics must always be the same, i.e changes in Enrollments invalidates the keys.
     * @param fallbackOnDeviceCredential displays device credential as fallback of the biometrics prompt.
     * @param usesStrongBox Whether the StrongBox security element should be used for protecting the biometric key. Defaults to true.
     * @throws DeviceBindingSDKException on error.
     */
    @Throws(DeviceBindingSDKException::class)
    fun fingerprint(
        salt: String, deviceBindingBiometricAuthenticationCallback: DeviceBindingBiometricAuthenticationCallback,
        invalidateByBiometricEnrollment: Boolean, fallbackOnDeviceCredential: Boolean, usesStrongBox: Boolean = true
    )


    companion object {


        /**
         * @param activity an activity instance used to start the background prompt.
         * @return [DeviceBindingWithBiometrics] instance.
         */
        fun createDeviceBindingWithBiometrics(activity: FragmentActivity): DeviceBindingWithBiometrics {

            // Each call returns a new instance bound to the given activity. The interface's
            // usesStrongBox default applies only to Kotlin callers, so Java must pass all five
            // arguments.
            return BiometricDeviceBinding(activity)
        }

    }
}
