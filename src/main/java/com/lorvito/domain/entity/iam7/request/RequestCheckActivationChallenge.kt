/*
 * Request body pairing a secondOtp string with a label, both mutable strings.
 */
package com.lorvito.domain.entity.iam7.request

data class RequestCheckActivationChallenge(
    var secondOtp: String,
    var label: String,
)
