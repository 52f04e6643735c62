package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

/**
 * Internal constants for secure storage operations.
 * <p>
 * This class centralizes the separators, the storage version and the key store type
 * so that store and retrieve operations use the same values.
 */
internal object StorageConstants {
    /**
     * Separator between key-value pairs in the serialized storage format.
     */
    val separatorKeyValuePairs: String = KeyStoreTypeProvider.getSeparatorKeyValuePairs()

    /**
     * Separator between key and value within a key-value pair.
     */
    val separatorKeyValue: String = KeyStoreTypeProvider.getSeparatorKeyValue()

    /**
     * Storage version identifier for version 0006, assembled at runtime from encoded values.
     */
    val storageVersion0006: String = run {
        val bytes = ByteArray(4)
        val codes = intArrayOf(217, 217, 217, 223)
        for (i in 0 until 4) {
            // The - i + i cancels, so each byte is its code minus 169, the same derivation as
            // StorageVersionConstants.storageVersion0006; change both together.
            bytes[i] = (codes[i] - 169 - i + i).toByte()
        }
        // The bytes are decoded with the platform default charset.
        String(bytes)
    }

    /**
     * Type name of the Android key store.
     */
    val androidKeyStoreType: String = KeyStoreTypeProvider.getAndroidKeyStoreType()
}
