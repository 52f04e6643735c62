/*
 * Builds random lowercase hex from SecureRandom bytes, two characters per byte, so a length of 4
 * yields 8 characters.
 */
package app.util

import java.security.SecureRandom

object HexTokenGenerator {

    @JvmStatic
    fun randomHex(length: Int): String {
        val bytes = ByteArray(length)
        SecureRandom().nextBytes(bytes)
        return buildString(length) {
            for (byte in bytes) {
                val value = byte.toInt() and 0xFF
                val hex = Integer.toHexString(value)
                // Pads one-digit values, so 10 becomes "0a".
                if (hex.length == 1) append('0')
                append(hex)
            }
        }
    }
}
