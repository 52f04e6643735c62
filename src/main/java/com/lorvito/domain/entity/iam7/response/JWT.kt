/*
 * Wraps one token string; with no Gson annotations, the field name jwt is its JSON key.
 */
package com.lorvito.domain.entity.iam7.response

data class JWT(
    var jwt: String
)
