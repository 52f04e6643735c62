/*
 * Returns the AndroidKeyStore secret key for an alias, generating it through KeyStoreKeyGenerator
 * when it is absent, and maps every failure to DeviceBindingSDKException. @Synchronized on the
 * object keeps two callers from generating under the same alias at the same time. hashWithPrefix
 * separately hashes a string with UtilitiesSDK and returns the prefix followed by the Base64 text.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import android.security.keystore.StrongBoxUnavailableException
import android.util.Base64
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.SecretKey

internal object KeyStoreHelper {

    // Get or create a HmacSHA256 key in the Android Keystore
    @Synchronized
    fun getOrCreateKey(
        context: Context,
        keyAlias: String,
        enforceBiometry: Boolean,
        useAuthKeySpecBuilder: Boolean = false,
        keystoreEnabled: Boolean = true,
    ): SecretKey {
        try {

            // load(null) initialises the AndroidKeyStore instance; getKey fails without it.
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
            }

            // A missing entry, or one that is not a SecretKey, leads to generation under the same
            // alias. keystoreEnabled is handed on as createKey's strongBox argument.
            val key = (keyStore.getKey(keyAlias, null) as? SecretKey)
                ?: KeyStoreKeyGenerator.createKey(
                    keyAlias,
                    context,
                    enforceBiometry,
                    useAuthKeySpecBuilder,
                    keystoreEnabled
                )
            return key
        } catch (e: Exception) {
            // Exceptions already wrapped by createKey, including its -4416, are wrapped again here
            // as -4409 with the inner exception as the cause.
            when (e) {
                is KeyStoreException, is IOException, is CertificateException, is NoSuchAlgorithmException,
                is UnrecoverableKeyException, is DeviceBindingSDKException -> {
                    throw DeviceBindingSDKException(-4409, e)
                }
                is StrongBoxUnavailableException -> throw DeviceBindingSDKException(
                    -4416,
                    e
                )
                else -> {
                    throw DeviceBindingSDKException(-4409, e)
                }

            }
        }

    }

    // Returns the prefix followed by the Base64 of the hash of the salt
    fun hashWithPrefix(salt: String, prefix: String): String {
        val response = UtilitiesSDK.hash(3.toByte(), salt.toByteArray())
        if (response.returnCode != 0) {
            throw DeviceBindingSDKException(
                -4400
            )
        } else {
            // Base64.DEFAULT inserts line breaks, so the returned string ends with a newline after
            // the prefix and the encoded hash.
            val b64 = Base64.encode(response.outputData, Base64.DEFAULT)
            return prefix + String(b64)
        }
    }
}
