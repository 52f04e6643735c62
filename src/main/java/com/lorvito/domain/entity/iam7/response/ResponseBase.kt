/*
 * Supplies id, type and meta JSON fields that response classes inherit by subclassing. All three
 * start as null.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.SerializedName

abstract class ResponseBase {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
