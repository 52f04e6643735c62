/*
 * Meta object of an IAM error response: timestamp and type strings plus an optional next
 * authentication step.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.SerializedName

data class ErrorMeta(
    @SerializedName("timestamp") var timestamp: String,
    @SerializedName("type") var type: String,
    @SerializedName("nextAuthStep") var nextAuthStep: String?
)
