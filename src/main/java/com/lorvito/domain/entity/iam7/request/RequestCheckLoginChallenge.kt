/*
 * Carries one otp string, which Gson writes and reads under the JSON key otp.
 */
package com.lorvito.domain.entity.iam7.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestCheckLoginChallenge(
    @Expose @SerializedName("otp") var otp: String
)
