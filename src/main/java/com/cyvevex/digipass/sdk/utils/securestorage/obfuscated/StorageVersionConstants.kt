/*
 * Builds the version identifiers at class initialization, each from its own four-entry code table,
 * and reads both separators from KeyStoreTypeProvider. Every identifier follows the same steps:
 * each code goes through that constant's arithmetic, toByte keeps the low eight bits, and the four
 * bytes become a String in the platform default charset.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

/**
 * Storage version identifiers, each assembled at runtime from encoded values, and the separators.
 */
internal object StorageVersionConstants {
    val storageVersion0001: String = run {
        val bytes = ByteArray(4)
        val codes = intArrayOf(74, 73, 72, 70)
        for (i in 0 until 4) {
            bytes[i] = (((codes[i] + i) xor 0x3f) - 325).toByte()
        }
        String(bytes)
    }

    val storageVersion0002: String = run {
        val bytes = ByteArray(4)
        val codes = intArrayOf(59, 59, 59, 61)
        for (i in 0 until 4) {
            bytes[i] = ((codes[i] - 11) xor i xor i).toByte()
        }
        String(bytes)
    }

    val storageVersion0003: String = run {
        val bytes = ByteArray(4)
        val codes = intArrayOf(23, 24, 25, 29)
        for (i in 0 until 4) {
            bytes[i] = (codes[i] - i + 25).toByte()
        }
        String(bytes)
    }

    val storageVersion0004: String = run {
        val bytes = ByteArray(4)
        val codes = intArrayOf(80, 80, 80, 88)
        for (i in 0 until 4) {
            val value = codes[i]
            // Rotates the low byte of the code right by one bit, then adds 8 before truncation.
            bytes[i] = (((((value and 0xff) shr 1) or (value shl 7)) and 0xff) + 8).toByte()
        }
        String(bytes)
    }

    val storageVersion0005: String = run {
        val bytes = ByteArray(4)
        val codes = intArrayOf(101, 101, 101, 90)
        for (i in 0 until 4) {
            bytes[i] = (((codes[i] xor 0x44) + 157) xor 0x8e).toByte()
        }
        String(bytes)
    }

    /**
     * Uses the same table and formula as StorageConstants.storageVersion0006, so both objects hold
     * equal strings.
     */
    val storageVersion0006: String = run {
        val bytes = ByteArray(4)
        val codes = intArrayOf(217, 217, 217, 223)
        for (i in 0 until 4) {
            bytes[i] = (codes[i] - 169 - i + i).toByte()
        }
        String(bytes)
    }

    /**
     * Both separators are read once, when this object is first accessed.
     */
    val separatorKeyValuePairs: String = KeyStoreTypeProvider.getSeparatorKeyValuePairs()

    val separatorKeyValue: String = KeyStoreTypeProvider.getSeparatorKeyValue()
}
