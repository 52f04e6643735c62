/*
 * IAM response whose meta and errors JSON keys fill the meta and error properties. When the object
 * is built in Kotlin, meta defaults to null but error must be supplied. The companion holds plain
 * string constants that name authentication steps.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.SerializedName

data class IamMetaResponse(
    @SerializedName("meta") var meta: MetaIamAttributesData? = null,
    @SerializedName("errors") var error: List<Error>
) {
    /**
     * Each constant's value is exactly its own name, so any comparison against an incoming step
     * string is exact and case-sensitive.
     */
    companion object {
        const val SELECTION_REQUIRED = "SELECTION_REQUIRED"
        const val PASSWORD_ONLY_REQUIRED = "PASSWORD_ONLY_REQUIRED"
        const val CRONTO_OTP_REQUIRED = "CRONTO_OTP_REQUIRED"
        const val CRONTO_ACTIVATION_COMPLETE_REQUIRED = "CRONTO_ACTIVATION_COMPLETE_REQUIRED"
        const val CRONTO_ACTIVATION_START_REQUIRED = "CRONTO_ACTIVATION_START_REQUIRED"
        const val CRONTO_ACTIVATION_START_WITHOUT_LETTER_REQUIRED =
            "CRONTO_ACTIVATION_START_WITHOUT_LETTER_REQUIRED"
        const val BIOMETRIC_REGISTRATION_REQUIRED = "BIOMETRIC_REGISTRATION_REQUIRED"
        const val MANDATORY_PASSWORD_CHANGE = "MANDATORY_PASSWORD_CHANGE"
    }
}
