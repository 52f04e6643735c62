/*
 * Request body holding one jwt string, kept exactly as the caller supplies it.
 */
package com.lorvito.domain.entity.iam7.request

data class RequestCheckDeviceChallenge(
    var jwt: String,
)
