/*
 * Pairs a meta timestamp and type with a typed MetaChallenge and a non-null nextAuthStep.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MetaIamAttributesData(
    @SerializedName("timestamp") var timestamp: String,
    @SerializedName("type") var type: String,
    @SerializedName("challenge") @Expose var challenge: MetaChallenge,
    @SerializedName("nextAuthStep") @Expose var nextAuthStep: String,
) {

    /**
     * Quotes the string fields and embeds the challenge through MetaChallenge.toString.
     */
    override fun toString(): String {
        return "MetaIamAttributesData(timestamp='$timestamp', type='$type', challenge=$challenge, nextAuthStep='$nextAuthStep')"
    }
}
