/*
 * Single-field request body carrying only a username string, with no other fields.
 */
package com.lorvito.domain.entity.iam7.request

data class RequestCheckUsername(
    var username: String,
)
