package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Validator storage encoded key-value pairs keys.
 */
internal object StorageInputValidator {
    private val SEPARATOR_KEY_VALUE_PAIRS = KeyStoreTypeProvider.getKeyValuePairsSeparator()
    private val SEPARATOR_KEY_VALUE = KeyStoreTypeProvider.getKeyValueSeparator()

    /**
     * Validates a key string.
     *
     * A key is valid if:
     * - It contains only alphanumeric characters
     * - It is comprised of 1 to 100 characters.
     *
     * @param key The key to validate.
     * @throws SecureStorageSDKException Thrown when the key is not valid.
     */
    fun validateKey(key: String?) {
        // Checks run in this order: null gives -4308, then length gives -4309, then characters
        // give -4310. So an empty or 101-character key reports a length error even if it also has
        // bad characters.
        when {
            key == null -> throw SecureStorageSDKException(-4308)
            key.count() > 100 || key.isEmpty() -> throw SecureStorageSDKException(-4309)
            !key.isAlphanumerical() -> throw SecureStorageSDKException(-4310)
        }
    }

    /**
     * Validates a string that does not contain any separators for our [SecureStorage].
     *
     * A string is considered not valid if:
     * - It contains the separator used to differentiate key-value pairs, or
     * - It contains the separator used to differentiate a key and a value.
     *
     * @param value The string to validate.
     * @throws SecureStorageSDKException Thrown when the string is not valid.
     */
    fun validateNoSeparators(value: String?) {
        value ?: run {
            throw SecureStorageSDKException(-4312)
        }
        // The separators mark where one pair ends and where a key meets its value, so a string
        // containing either one would blur those boundaries.
        if (value.contains(SEPARATOR_KEY_VALUE_PAIRS) || value.contains(SEPARATOR_KEY_VALUE)) {
            throw SecureStorageSDKException(-4314)
        }
    }

    /**
     * Validates a filename string.
     *
     * A filename string is valid if:
     * - It contains only characters that are alphanumeric or [.-_]
     * - It is comprised of 1 to 100 characters.
     *
     * @param filename The filename to validate.
     * @throws SecureStorageSDKException Thrown when the filename is not valid.
     */
    fun validateFilename(filename: String?) {
        filename ?: run {
            throw SecureStorageSDKException(-4301)
        }
        // '-', '_' and '.' are turned into 'x' so the alphanumeric check accepts them. For
        // example, "my-file_1.dat" is checked as "myxfilex1xdat". Unlike validateKey, characters
        // are checked before length here.
        if (!filename.replace('-', 'x').replace('_', 'x').replace('.', 'x').isAlphanumerical()) {
            throw SecureStorageSDKException(-4303)
        }
        if (filename.isEmpty() || filename.count() > 100) {
            throw SecureStorageSDKException(-4302)
        }
    }
}
