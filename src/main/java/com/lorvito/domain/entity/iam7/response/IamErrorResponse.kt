/*
 * IAM error body. Its errorMeta and error properties read the JSON keys meta and errors.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.SerializedName

data class IamErrorResponse(
    @SerializedName("meta") var errorMeta: ErrorMeta,
    @SerializedName("errors") var error: List<Error>
)
