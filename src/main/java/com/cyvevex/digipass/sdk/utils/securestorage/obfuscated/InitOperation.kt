package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

/**
 * Reads a stored file of one storage version and reports through its result callback.
 */
internal interface InitOperation {
    fun execute(
        storageVersionId: Int,
        cipheredData: String,
        fileName: String,
        userProvidedKey: String?,
        allowDeviceCredential: Boolean,
        dataEncryptionKey: ByteArray,
        storageEncryptionKey: ByteArray,
    )
}
