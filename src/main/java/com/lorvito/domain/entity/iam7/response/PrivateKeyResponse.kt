/*
 * Pairs a public key object with its private key held as a string.
 */
package com.lorvito.domain.entity.iam7.response

data class PrivateKeyResponse(
    var publicKey: PublicKey,
    var privateKey: String
)
