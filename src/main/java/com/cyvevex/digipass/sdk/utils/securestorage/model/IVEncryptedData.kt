package com.cyvevex.digipass.sdk.utils.securestorage.model

/**
 * Encrypted storage data with its IV.
 */
class IVEncryptedData(
        val iv: ByteArray,
        val data: ByteArray
)
