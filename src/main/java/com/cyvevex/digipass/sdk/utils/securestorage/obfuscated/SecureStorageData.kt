/*
 * Storage contents: two insertion-ordered maps of IVEncryptedData, one for string entries and one
 * for byte entries, both empty by default.
 */
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.model.IVEncryptedData

internal data class SecureStorageData(
    val stringsMap: LinkedHashMap<String, IVEncryptedData> = LinkedHashMap(),
    val bytesMap: LinkedHashMap<String, IVEncryptedData> = LinkedHashMap(),
)
