/*
 * Rebuilds two constant strings from int tables on each call, with no caching: the Settings.Secure
 * key that DeviceBindingImpl reads and the 64-character constant appended in fingerprint.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

internal object ResourceStrings {

    // Decodes the key passed to Settings.Secure
    fun getSettingsSecureKey(): String {
        val encoded = intArrayOf(
            110, 63, 159, 127, 79, 239, 159, 78, 239, 159
        )

        val decoded = encoded.map {
            val partial = it - 158

            // Swaps the two 4-bit halves of the low byte; a made-up input 0x12 becomes 0x21.
            val swapped = ((partial shl 4) and 0xFF) or ((partial and 0xFF) shr 4)

            ((swapped and 0xFF) - 172).toByte()
        }.toByteArray()

        return String(decoded)
    }

    // Decodes the constant appended to the fingerprint input
    fun getFingerprintSalt(): String {
        val encoded = intArrayOf(
            39, 53, 34, 41, 39, 34, 52, 39,
            42, 56, 35, 35, 55, 52, 40, 34,
            56, 53, 54, 43, 36, 37, 43, 37,
            56, 53, 54, 54, 36, 37, 53, 35,
            37, 35, 54, 42, 52, 37, 40, 52,
            51, 38, 40, 40, 37, 35, 42, 54,
            40, 42, 52, 35, 51, 37, 38, 56,
            51, 53, 40, 52, 52, 38, 38, 51
        )

        val salt = StringBuilder()

        for (i in 0 until 64) {
            // Each entry plus 78 is masked to one byte, lowered by 64 and appended as a character.
            // The loop needs 64 entries.
            val calculation = ((encoded[i] + 78) and 0xFF) - 64
            salt.append(calculation.toChar())
        }

        return salt.toString()
    }
}
