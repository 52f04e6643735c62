/*
 * Carries new and old passwords under matching Gson keys; positional construction takes
 * newPassword first.
 */
package com.lorvito.domain.entity.iam7.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestMandatoryPasswordChange(
    @Expose @SerializedName("newPassword") var newPassword: String,
    @Expose @SerializedName("oldPassword") var oldPassword: String,
)
