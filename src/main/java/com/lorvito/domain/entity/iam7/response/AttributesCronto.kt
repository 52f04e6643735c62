/*
 * Gson-mapped attributes for a Cronto authentication step. Each property takes its JSON key from
 * @SerializedName. @Expose marks it for both reading and writing when Gson is set to skip
 * unannotated fields. Only nextAuthStep and pushLoginId are nullable.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AttributesCronto(
    @Expose @SerializedName("nextAuthStep") var nextAuthStep: String?,
    @Expose @SerializedName("challengeImage") var challengeImage: String,
    @Expose @SerializedName("onlineValidation") var onlineValidation: Boolean,
    @Expose @SerializedName("pushed") var pushed: Boolean,
    @Expose @SerializedName("pushLoginId") var pushLoginId: String?,
    @Expose @SerializedName("secureChannelChallenge") var secureChannelChallenge: String
) : Attributes {
    /**
     * Differs from the data-class default only by quoting string values, so a null nextAuthStep or
     * pushLoginId prints as 'null' in quotes.
     */
    override fun toString(): String =
        "AttributesCronto(nextAuthStep='$nextAuthStep', challengeImage='$challengeImage', " +
            "onlineValidation=$onlineValidation, pushed=$pushed, pushLoginId='$pushLoginId', " +
            "secureChannelChallenge='$secureChannelChallenge')"
}
