package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

/**
 * LinkedHashMap keeps entries in insertion order, so iteration follows the order in which they
 * were put.
 */
internal data class SecureStorageData(
    val stringsMap: LinkedHashMap<String, String> = LinkedHashMap(),
    val bytesMap: LinkedHashMap<String, ByteArray> = LinkedHashMap(),
)
