/*
 * One entry of an IAM errors array; only id is nullable and defaults to null.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("id") var id: String? = null,
    @SerializedName("status") var status: Int,
    @SerializedName("code") var code: String
)
