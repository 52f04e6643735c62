package com.cyvevex.digipass.sdk.utils.devicebinding

import android.content.Context
import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.CompositeDeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.DeviceBindingImpl
import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.KeystoreDeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.SecureSettingsDeviceBinding

/**
 * Provides methods to create and retrieve the device binding fingerprint.
 * <p>
 * The fingerprint is computed from the device's serial number [FingerprintType.SERIAL], the AndroidID
 * [FingerprintType.ANDROID_ID], both of them [FingerprintType.SERIAL_WITH_ANDROID_ID], or hardware backed
 * keys [FingerprintType.HARDWARE].
 */

interface DeviceBinding {

    /**
     * Returns the device binding fingerprint, using the client [salt].
     *
     * @param salt The 256-bit (64-char) HEX string salt.
     * @return The 256-bit hex string fingerprint.
     * @throws DeviceBindingSDKException on error.
     */
    @Throws(DeviceBindingSDKException::class)
    fun fingerprint(salt: String): String


    /**
     * MINIMUM_SALT_LENGTH counts hex characters, so 64 characters × 4 bits = 256 bits, matching
     * the salt size in the fingerprint doc.
     */
    companion object {

        @JvmStatic
        fun createDeviceBinding(context: Context, type: FingerprintType): DeviceBinding {

            // The when is exhaustive over FingerprintType with no else branch, so a new enum
            // constant will not compile until it is mapped here.
            return when (type) {
                FingerprintType.SERIAL -> DeviceBindingImpl(context)

                FingerprintType.ANDROID_ID -> SecureSettingsDeviceBinding(context)

                // HARDWARE and HARDWARE_WITH_TEE build the same class and differ only in the
                // boolean passed to it.
                FingerprintType.HARDWARE -> KeystoreDeviceBinding(context, true)

                FingerprintType.HARDWARE_WITH_TEE -> KeystoreDeviceBinding(context, false)

                FingerprintType.SERIAL_WITH_ANDROID_ID -> CompositeDeviceBinding(context)
            }
        }

        /**
         * The DeviceBindingSDK version.
         */
        const val VERSION = DeviceBindingSDK.VERSION

        /**
         * The minimum length of the provided String salt.
         */
        const val MINIMUM_SALT_LENGTH = 64
    }

    enum class FingerprintType {

        /**
         * Uses the device serial to create the fingerprint.
         */
        SERIAL,

        /**
         * Uses the Android ID to create the fingerprint.
         */
        ANDROID_ID,

        /**
         * Combines the device serial and the Android ID to create the fingerprint.
         */
        SERIAL_WITH_ANDROID_ID,

        /**
         * Uses hardware backed keys kept in the TEE to create the fingerprint.
         */
        HARDWARE_WITH_TEE,

        /**
         * Uses hardware backed keys to create the fingerprint.
         */
        HARDWARE;

        companion object {

            // Deprecation message and replacement expression.

            const val replaceWithExpr = "FingerprintType.HARDWARE"

            const val deprecationMsg = "The HARDWARE option should be used instead."

        }
    }
}
