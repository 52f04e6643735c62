/*
 * Lists the two login methods: with credentials or with biometrics.
 */
package com.lorvito.domain.entity

import java.io.Serializable

enum class LoginMethod : Serializable {

    WITHCREDENTIALS,
    WITHBIOMETRICS,
}
