/*
 * Attributes for a response that carries only the next authentication step, which may be null.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AttributesDefault(
    @Expose @SerializedName("nextAuthStep") var nextAuthStep: String?
) : Attributes {
    override fun toString(): String = "AttributesDefault(nextAuthStep='$nextAuthStep')"
}
