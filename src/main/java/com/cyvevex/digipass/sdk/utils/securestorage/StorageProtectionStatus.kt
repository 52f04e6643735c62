package com.cyvevex.digipass.sdk.utils.securestorage

/**
 * Whether the storage key lives in secure hardware (TEE or StrongBox); INDETERMINATE when the key
 * or its information cannot be read.
 */
enum class StorageProtectionStatus {
    PROTECTED,
    NOT_PROTECTED,
    INDETERMINATE,
}
