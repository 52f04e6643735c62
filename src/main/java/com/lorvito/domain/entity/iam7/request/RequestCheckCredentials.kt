/*
 * Request body carrying a username and password as plain mutable strings.
 */
package com.lorvito.domain.entity.iam7.request

data class RequestCheckCredentials(
    var username: String,
    var password: String,
)
