/*
 * Gson-mapped device challenge attributes: challenge is required, and the validTo string may be
 * null.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceChallengeAttributes(
    @Expose @SerializedName("validTo") var validTo: String?,
    @Expose @SerializedName("challenge") var challenge: String
) : Attributes
