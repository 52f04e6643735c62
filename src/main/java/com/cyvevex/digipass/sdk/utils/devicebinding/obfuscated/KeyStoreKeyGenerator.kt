/*
 * Generates an HMAC-SHA256 secret key inside AndroidKeyStore under an alias. When
 * useAuthKeySpecBuilder is set, the spec comes from AuthKeySpecBuilder, which also receives
 * invalidatedByEnrollment. Otherwise it comes from KeyGenSpecBuilder, which gets only the alias,
 * context and strongBox. Failures become DeviceBindingSDKException: -4416 for
 * StrongBoxUnavailableException and -4409 for all others.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import java.security.InvalidAlgorithmParameterException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

internal object KeyStoreKeyGenerator {
    fun createKey(
        keyAlias: String,
        context: Context,
        invalidatedByEnrollment: Boolean,
        useAuthKeySpecBuilder: Boolean,
        strongBox: Boolean,
    ): SecretKey {
        try {
            // With the AndroidKeyStore provider, generateKey also saves the key under the alias,
            // which is how KeyStoreHelper.getOrCreateKey finds it next time.
            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, "AndroidKeyStore")
            val builder = if (useAuthKeySpecBuilder) {
                val cryptoKeySpecBuilder = AuthKeySpecBuilder(context, keyAlias, invalidatedByEnrollment, strongBox)
                cryptoKeySpecBuilder.createKeySpecBuilder()
            } else {
                val keyParamsBuilder = KeyGenSpecBuilder(context, keyAlias, strongBox)
                keyParamsBuilder.createParameterSpecBuilder()
            }
            keyGen.init(builder.build())
            return keyGen.generateKey()
        } catch (e: Exception) {
            when (e) {
                is NoSuchAlgorithmException, is InvalidAlgorithmParameterException, is NoSuchProviderException -> {
                    throw DeviceBindingSDKException(-4409, e)
                }
                is StrongBoxUnavailableException -> {
                    throw DeviceBindingSDKException(-4416, e)
                }
                else -> {
                    throw DeviceBindingSDKException(-4409, e)
                }
            }
        }
    }
}
