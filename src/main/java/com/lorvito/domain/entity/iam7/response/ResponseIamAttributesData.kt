/*
 * Holds the id, type and attributes of one data item. Only attributes has no default, so every
 * constructor call must supply it.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseIamAttributesData<T : Attributes>(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("attributes")
    var attributes: T
)
