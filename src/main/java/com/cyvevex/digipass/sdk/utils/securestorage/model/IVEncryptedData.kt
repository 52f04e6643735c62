package com.cyvevex.digipass.sdk.utils.securestorage.model

/**
 * Encrypted storage data with its IV.
 */
internal class IVEncryptedData(
        val iv: ByteArray,
        val data: ByteArray
)
