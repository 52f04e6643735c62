package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import java.util.Locale

internal object HexUtils {

    private val TAG = HexUtils::class.java.name

    @JvmStatic
    fun toHexString2(bytes: ByteArray?): String {
        // Returns "" for null, never null.
        if (bytes == null) {
            return ""
        } else {
            val builder = StringBuilder()
            for (b in bytes) {
                // The mask maps negative bytes to 0..255, e.g. -1 → "ff", and 0x0A → "a", which is
                // then padded to "0a".
                val hex: String = Integer.toHexString(b.toInt() and 0x00FF)

                if (hex.length == 1) {
                    builder.append('0')
                }
                builder.append(hex)
            }

            return builder.toString().uppercase(Locale.ROOT)
        }
    }

    //
    // Convert a string of hexadecimal digits into the corresponding byte array
    //
    @JvmStatic
    fun fromHexString(hexString: String?): ByteArray? {
        return if (hexString == null) {
            null
        } else {
            // For odd-length input the last character is ignored, e.g. "ABC" → 1 byte.
            val byteArray = ByteArray(hexString.length / 2)
            fromHexString(hexString, byteArray, 0)
            byteArray
        }
    }

    //
    // Convert a string of hexadecimal digits into bytes in the supplied byte array at the specified offset
    //
    private fun fromHexString(hexString: String, output: ByteArray, offset: Int): Int {
        val len = hexString.length / 2

        for (i in 0 until len) {
            // The and 255 does not change valid digits. Each pair gives high*16+low, e.g. "7F" →
            // 7*16+15 = 127.
            val value = (hexDigitValue(hexString[i * 2].code) shl 4) + (hexDigitValue(hexString[i * 2 + 1].code) and 255)
            output[i + offset] = value.toByte()
        }

        return len
    }

    private fun hexDigitValue(hexCharacter: Int): Int {
        // There is no validation: 'a'(97) and 'A'(65) both map to 10, and '0'(48) maps to 0.
        // Non-hex characters silently produce wrong values.
        return if (hexCharacter >= 97) hexCharacter - 87
        else if (hexCharacter >= 65) hexCharacter - 55
        else hexCharacter - 48
    }
}

/**
 * Upper-case hex of the bytes, "" for null (the fingerprints' output form).
 */
internal fun ByteArray?.toHexString(): String = HexUtils.toHexString2(this)
