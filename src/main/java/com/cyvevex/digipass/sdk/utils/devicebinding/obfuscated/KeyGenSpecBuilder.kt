/*
 * Prepares a KeyGenParameterSpec.Builder for a signing key under the given alias; the caller
 * builds it and passes it to KeyGenerator.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import android.content.pm.PackageManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

internal class KeyGenSpecBuilder(context: Context, keyAlias: String, useTee: Boolean) {

    private val keyAlias = keyAlias
    private val context = context
    private val useTee = useTee

    fun createParameterSpecBuilder(): KeyGenParameterSpec.Builder {
        val purposes = KeyProperties.PURPOSE_SIGN
        val parameterSpecBuilder =
            KeyGenParameterSpec.Builder(keyAlias, purposes)

        // StrongBox is requested only when useTee is set and the device reports the feature, which
        // avoids StrongBoxUnavailableException at generation.
        if (useTee && context.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)) {
            parameterSpecBuilder.setIsStrongBoxBacked(true)
        }
        return parameterSpecBuilder
    }
}
