package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import java.util.Locale

/**
 * Hex conversion and wiping of key material for the storage codec.
 */
internal object CharacterValidator {

    fun bytesToHexa(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            builder.append(String.format(Locale.ROOT, "%02X", b))
        }
        return builder.toString()
    }

    fun toHexString(bytes: ByteArray): String = bytesToHexa(bytes)

    /**
     * An odd-length text (the version and lock prefix make the file text odd) is read as if it
     * began with a "0".
     */
    fun hexaToBytes(hex: String): ByteArray {
        val even = if (hex.length % 2 == 0) hex else "0$hex"
        return ByteArray(even.length / 2) { i ->
            ((Character.digit(even[2 * i], 16) shl 4) or Character.digit(even[2 * i + 1], 16)).toByte()
        }
    }

    fun secureErase(bytes: ByteArray?) {
        bytes?.fill(0)
    }

    fun clearBytes(bytes: ByteArray?) = secureErase(bytes)

    fun wipe(bytes: ByteArray?) = secureErase(bytes)
}
