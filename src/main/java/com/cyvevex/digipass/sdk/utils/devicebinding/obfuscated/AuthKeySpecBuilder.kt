/*
 * Builds a KeyGenParameterSpec.Builder for a key that can only be used after the user
 * authenticates. It starts from the base spec that KeyGenSpecBuilder produces and adds the
 * user-authentication settings on top.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.content.Context
import android.security.keystore.KeyGenParameterSpec

internal class AuthKeySpecBuilder(
    private val context: Context,
    private val keyAlias: String,
    private val invalidatedByEnrollment: Boolean,
    private val strongBox: Boolean
) {

    fun createKeySpecBuilder(): KeyGenParameterSpec.Builder =
        KeyGenSpecBuilder(context, keyAlias, strongBox).createParameterSpecBuilder().apply {
            // Requiring user authentication ties every use of the key to a successful prompt.
            setUserAuthenticationRequired(true)
            // When the flag is true, enrolling a new biometric permanently invalidates the key.
            setInvalidatedByBiometricEnrollment(invalidatedByEnrollment)
        }
}
