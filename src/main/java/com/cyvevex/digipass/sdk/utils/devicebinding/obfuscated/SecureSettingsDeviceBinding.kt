/*
 * Computes a synchronous fingerprint from a Settings.Secure value and the salt. It hashes the
 * uppercased settings value, the salt and a fixed fingerprint salt from ResourceStrings with
 * UtilitiesSDK.hash, and returns the digest as hex. getAndroidIdUpper is also used by
 * CompositeDeviceBinding, so changes to it affect both fingerprints.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import android.provider.Settings
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import java.util.Locale

class SecureSettingsDeviceBinding(private val context: Context) : DeviceBinding {

    fun getAndroidIdUpper(): String =
        Settings.Secure.getString(
            context.contentResolver,
            ResourceStrings.getSettingsSecureKey()
        ).uppercase(Locale.US)

    @Throws(DeviceBindingSDKException::class)
    override fun fingerprint(salt: String): String {
        try {
            if (salt.isEmpty())
                throw DeviceBindingSDKException(-4403)

            if (salt.length < 64)
                throw DeviceBindingSDKException(-4404)

            // The string is the settings value, then the salt, then the fixed salt, with no
            // separators, encoded as UTF-8.
            val plainBytes = "${getAndroidIdUpper()}$salt${ResourceStrings.getFingerprintSalt()}".toByteArray(charset("UTF-8"))
            val response =
                UtilitiesSDK.hash(
                    3.toByte(),
                    plainBytes
                )
            // A non-zero return code becomes -4400. Any other exception, including one thrown
            // while reading the settings value, is also wrapped as -4400.
            if (response.returnCode != 0)
                throw DeviceBindingSDKException(-4400)

            return response.outputData.toHexString()
        } catch (e: DeviceBindingSDKException) {
            throw e
        } catch (e: Exception) {
            throw DeviceBindingSDKException(
                -4400,
                e
            )
        }
    }
}
