/*
 * Single-field request body carrying only a password string, with no other fields.
 */
package com.lorvito.domain.entity.iam7.request

data class RequestCheckPassword(
    var password: String,
)
