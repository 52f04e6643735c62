/*
 * Computes a synchronous fingerprint from several device-bound values at once. It concatenates the
 * uppercased secure-settings value, the binding ID read by DeviceBindingImpl, the caller's salt
 * and a fixed fingerprint salt from ResourceStrings. It hashes the UTF-8 bytes with
 * UtilitiesSDK.hash and returns the hex digest. Input checks and hash failures are reported as
 * DeviceBindingSDKException codes.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK

class CompositeDeviceBinding(private val context: Context): DeviceBinding {

    @Throws(DeviceBindingSDKException::class)
    override fun fingerprint(salt: String): String {
        try {
            // The salt checks sit inside the try block, but the first catch rethrows them
            // unchanged as -4403 or -4404.
            if (salt.isEmpty())
                throw DeviceBindingSDKException(-4403)

            if (salt.length < 64)
                throw DeviceBindingSDKException(-4404)

            // The order of concatenation matters. Changing it, or either device value, produces a
            // different fingerprint for the same salt.
            val obtainedBytes = StringBuilder()
                .append(SecureSettingsDeviceBinding(context).getAndroidIdUpper())
                .append(DeviceBindingImpl(context).readBindingId())
                .append(salt)
                .append(ResourceStrings.getFingerprintSalt())
                .toString().toByteArray(charset("UTF-8"))

            val response =
                UtilitiesSDK.hash(
                    3.toByte(),
                    obtainedBytes
                )
            // Any non-zero return code from the hash is treated as a generic -4400 failure, and no
            // partial output is returned.
            if (response.returnCode != 0)
                throw DeviceBindingSDKException(-4400)

            return response.outputData.toHexString()
        }
        catch (e: DeviceBindingSDKException) {
            throw e
        }
        catch (e: Exception) {
            throw DeviceBindingSDKException(
                -4400,
                e
            )
        }
    }
}
