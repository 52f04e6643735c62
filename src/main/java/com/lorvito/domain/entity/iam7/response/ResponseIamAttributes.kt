/*
 * Wraps one typed attributes payload and optional meta under the JSON keys "meta" and "data". Both
 * default to null, so an absent key leaves its field null.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.SerializedName

data class ResponseIamAttributes<T : Attributes>(
    @SerializedName("meta")
    var meta: Meta? = null,

    @SerializedName("data")
    var data: ResponseIamAttributesData<T>? = null
) {
    /**
     * These are compile-time string constants, usable in when branches and annotations. A
     * companion object is not generic, so they are shared across every type argument.
     */
    companion object {
        const val PASSWORD_ONLY_REQUIRED = "PASSWORD_ONLY_REQUIRED"
        const val SELECTION_REQUIRED = "SELECTION_REQUIRED"
        const val BIOMETRIC_REGISTRATION_REQUIRED = "BIOMETRIC_REGISTRATION_REQUIRED"
        const val MANDATORY_PASSWORD_CHANGE = "MANDATORY_PASSWORD_CHANGE"
        const val CRONTO_ACTIVATION_START_REQUIRED = "CRONTO_ACTIVATION_START_REQUIRED"
        const val CRONTO_ACTIVATION_COMPLETE_REQUIRED = "CRONTO_ACTIVATION_COMPLETE_REQUIRED"
        const val CRONTO_ACTIVATION_START_WITHOUT_LETTER_REQUIRED = "CRONTO_ACTIVATION_START_WITHOUT_LETTER_REQUIRED"
        const val CRONTO_OTP_REQUIRED = "CRONTO_OTP_REQUIRED"
    }
}
