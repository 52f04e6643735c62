/*
 * Defines the negative integer result codes, -4400 through -4416, that DeviceBindingSDK passes to
 * DeviceBindingSDKException to say which check or step failed.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding

/**
 * Result codes for the [DeviceBindingSDKException].
 */
object DeviceBindingSDKErrorCodes {
    /**
     * getDeviceFingerprint raises INTERNAL_ERROR for a nonzero hash return code or any unexpected
     * exception, and turns a SecurityException into PERMISSION_DENIED.
     */
    const val INTERNAL_ERROR = -4400
    const val CONTEXT_NULL = -4401
    const val PERMISSION_DENIED = -4402
    /**
     * getFingerprint checks params, then context, then salt, so only the first missing one is
     * reported.
     */
    const val SALT_NULL = -4403
    const val SALT_TOO_SHORT = -4404
    const val UNIQUE_DATA_UNDEFINED = -4405
    const val PARAMETERS_NULL = -4406
    const val LEGACY_DECRYPTION_ERROR = -4407
    const val LEGACY_ENCRYPTION_ERROR = -4408
    const val HMAC_KEYGEN_ERROR = -4409

    const val BIOMETRIC_AUTH_NOT_ENROLLED_ERROR = -4410
    const val BIOMETRIC_NO_HARDWARE_ERROR = -4411
    const val BIOMETRIC_UNSPECIFIED_ERROR = -4412
    const val USER_NOT_AUTHENTICATED = -4413

    const val AUTHENTICATION_CANCELLED = -4414
    const val BIOMETRIC_KEY_INVALIDATED = -4415

    const val STRONGBOX_UNAVAILABLE = -4416
}
