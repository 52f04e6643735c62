package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated

internal object KeyStoreConstants {
    const val KEY_STORE_TYPE = "AndroidKeyStore"
    val keyStoreType: String = KEY_STORE_TYPE
}
