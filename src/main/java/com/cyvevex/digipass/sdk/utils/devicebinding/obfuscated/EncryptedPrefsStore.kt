/*
 * Keeps strings in SharedPreferences under two fixed entry names, encrypted with UtilitiesSDK and
 * saved as upper-case hex. The encryption key is derived from the constructor's pass again on
 * every save and load, so pass must match between writing and reading. Writes are first-write-wins
 * and never replace a stored entry. The companion computes the preferences file name once from an
 * int table. Read failures surface as -4407 and write failures as -4408.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.SharedPreferences
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK

internal class EncryptedPrefsStore(
    private val prefs: SharedPreferences,
    private val pass: String?,
) {

    companion object {

        private val preferencesName: String = decodeName()

        private fun decodeName(): String {
            val encryptedArray: IntArray = intArrayOf(
                164, 195, 186, 168, 197, 182, 195, 180, 153, 186, 203, 190, 184, 186, 151, 190,
                195, 185, 190, 195, 188
            )
            val prefsArray = ByteArray(encryptedArray.size)

            for (i in prefsArray.indices) {
                // Each entry minus 0x55 is truncated to one byte, and the bytes are then read as a
                // UTF-8 string.
                prefsArray[i] = (encryptedArray[i] - 0x55).toByte()
            }

            return String(prefsArray)
        }

        fun getPreferencesName(): String {
            return preferencesName
        }

    }

    private val primaryKey = "w5oxWeVfJcQvzU4IhZyszQ"
    private val secondaryKey = "Jj61U8yBQiwrifsukk9qgw"

    private val keyLength = 32
    private val salt = byteArrayOf(
        0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
        0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
        0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
        0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
    )

    fun savePrimary(value: String) {
        this.putEncrypted(this.primaryKey, value)
    }

    fun saveSecondary(value: String) {
        this.putEncrypted(this.secondaryKey, value)
    }

    private fun putEncrypted(key: String, value: String?) {
        try {
            // Returning here means a second save, such as saveSecondary("A") followed by
            // saveSecondary("B"), leaves "A" stored.
            if (value == null || this.prefs.getString(key, null) != null) {
                return
            }

            val bytes = value.toByteArray()
            val response = UtilitiesSDK.encrypt(
                3.toByte(),
                4.toByte(), this.deriveKey(this.pass), this.salt, bytes
            )
            // This exception is caught just below, so callers get -4408, and the library's own
            // code appears only in the cause.
            if (response.returnCode != 0) {
                throw DeviceBindingSDKException(response.returnCode)
            }

            this.prefs.edit().putString(key, HexUtils.toHexString2(response.outputData)).apply()
        } catch (e: Exception) {
            throw DeviceBindingSDKException(-4408, e)
        }
    }

    fun loadPrimary(): String? {
        return this.decryptValue(this.primaryKey)
    }

    fun loadSecondary(): String? {
        return this.decryptValue(this.secondaryKey)
    }

    private fun decryptValue(key: String): String? {
        try {
            // A missing entry yields null without any decryption, which lets DeviceBindingImpl
            // make a new ID.
            val encrypted = this.prefs.getString(key, null) ?: return null
            val response = UtilitiesSDK.decrypt(3.toByte(), 4.toByte(),
                this.deriveKey(this.pass), this.salt,
                HexUtils.fromHexString(encrypted)
            )

            if (response.returnCode != 0) {
                throw DeviceBindingSDKException(response.returnCode)
            }

            val bytes = response.outputData
            // Kotlin encodes and decodes both with UTF-8 here, so the round trip returns the
            // original string.
            return String(bytes)
        } catch (e: Exception) {
            throw DeviceBindingSDKException(-4407, e)
        }
    }

    /**
     * A null password is treated as empty, and 1000 iterations and a 32-byte output are fixed.
     * Errors raised here are rewrapped as -4407 or -4408 by the calling method.
     */
    private fun deriveKey(password: String?): ByteArray {
        val pass: ByteArray = password?.toByteArray() ?: "".toByteArray()
        val response = UtilitiesSDK.deriveKey(
            3.toByte(),
            pass,
            salt,
            1000,
            keyLength
        )
        if (response.returnCode != 0) {
            throw DeviceBindingSDKException(response.returnCode)
        }
        return response.outputData
    }

}
