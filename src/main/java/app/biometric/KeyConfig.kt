package app.biometric

/**
 * The configuration for the Encryption key.
 *
 * @param alias Keystore alias for encryption key
 * @param isConfirmationRequired Key confirmation required param. The default value is true.
 * @param allowedAuthenticators Allowed authenticators for the key. The default value is -1.
 * @param isFallbackEnabled Key Fallback Enabled param. The default value is true.
 */

class KeyConfig {
    /**
     * Must be assigned before first read, or access throws UninitializedPropertyAccessException.
     */
    lateinit var alias: String
    var isConfirmationRequired: Boolean = true
    var allowedAuthenticators: Int = -1
    var isFallbackEnabled: Boolean = true
}
