/*
 * Device token attributes that Gson maps to and from JSON. Implementing Attributes lets this class
 * serve as the payload type in the generic IAM response wrappers.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegisterDeviceTokenAttributes(
    @Expose
    @SerializedName("serial")
    var serial: String?,

    @Expose
    @SerializedName("validTo")
    var validTo: String,

    @Expose
    @SerializedName("latestUsageDate")
    var latestUsageDate: String?,

    @Expose
    @SerializedName("label")
    var label: String?
) : Attributes
