/*
 * Computes a synchronous fingerprint as an HMAC-SHA256 of the salt under a keystore key. The key
 * alias comes from the salt and a prefix rebuilt at runtime by decodeString. The key is created on
 * first use and reused afterwards. The result is returned as hex, and failures become
 * DeviceBindingSDKException codes.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import javax.crypto.Mac

internal class KeystoreDeviceBinding(
    private val context: Context,
    private val userAuthRequired: Boolean
) : DeviceBinding {

    private fun decodeString(): String {
        // Simple XOR cipher (each char with its position used as key)
        val encodedBytes = intArrayOf(79, 111, 103, 80, 116, 100, 104, 88, 76, 108,
            124, 98, 111, 104, 76, 102, 126, 117, 123, 125,
            115, 74, 69, 82, 71)

        // Each value is XORed with its index, turned into a character, and the characters are
        // joined in order.
        return encodedBytes.mapIndexed { index, byteValue ->
            byteValue.xor(index).toChar()
        }.joinToString("")
    }

    @Throws(DeviceBindingSDKException::class)
    override fun fingerprint(salt: String): String {
        // These checks run before the try block and throw -4403 for an empty salt and -4404 for a
        // salt under 64 characters.
        if (salt.isEmpty())
            throw DeviceBindingSDKException(-4403)

        if (salt.length < 64)
            throw DeviceBindingSDKException(-4404)

        try {
            val keyStorePrefs = KeyStoreHelper.hashWithPrefix(salt, decodeString())
            val key = KeyStoreHelper.getOrCreateKey(context, keyStorePrefs, false, false, userAuthRequired)

            // With the same stored key and salt, the same hex string results. Once the key is
            // deleted or replaced, the fingerprint changes.
            return Mac.getInstance("HmacSHA256").apply { init(key) }
                .doFinal(salt.toByteArray())
                .toHexString()
        }
        catch (e: DeviceBindingSDKException) {
            throw e
        }
        catch (e: SecurityException) {
            throw DeviceBindingSDKException(
                -4402
            )
        }
        catch (e: Exception) {
            throw DeviceBindingSDKException(
                -4400,
                e
            )
        }
    }
}
