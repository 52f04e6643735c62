/*
 * Holds a public key as four required, mutable string fields.
 */
package com.lorvito.domain.entity.iam7.response

data class PublicKey(
    var kty: String,
    var crv: String,
    var x: String,
    var y: String
)
