package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

/**
 * The key store type and the two separators of the storage file's plain text: the record
 * separator between entries and the unit separator between key, value and type.
 */
internal object KeyStoreTypeProvider {
    fun getKeyStoreType(): String = KeyStoreConstants.KEY_STORE_TYPE
    fun getAndroidKeyStoreType(): String = KeyStoreConstants.KEY_STORE_TYPE
    fun getSeparatorKeyValuePairs(): String = "\u001E"
    fun getKeyValuePairsSeparator(): String = getSeparatorKeyValuePairs()
    fun getSeparatorKeyValue(): String = "\u001F"
    fun getKeyValueSeparator(): String = getSeparatorKeyValue()
}
