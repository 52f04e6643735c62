/*
 * Single-field request body carrying the firstOtp string as a mutable value.
 */
package com.lorvito.domain.entity.iam7.request

data class RequestCheckActivationCode(
    var firstOtp: String,
)
