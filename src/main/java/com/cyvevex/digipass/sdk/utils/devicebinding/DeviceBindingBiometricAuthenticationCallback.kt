package com.cyvevex.digipass.sdk.utils.devicebinding

/**
 * A callback class to receive results from the background biometric prompt.
 */
interface DeviceBindingBiometricAuthenticationCallback {

    /**
     * Method called when the biometric authentication succeeds.
     *
     * @param fingerprint the fingerprint the system generated.
     */
    fun onAuthenticationSucceeded(fingerprint: String)

    /**
     * Method called when an error occurred.
     */
    fun onAuthenticationFailed(exception:DeviceBindingSDKException)
}
