/*
 * Kinds of push that PushData carries; each travels by name through parcels.
 */
package com.lorvito.domain.entity

import java.io.Serializable

enum class PushType : Serializable {
    Login,
    Payment,
    UserPush,
    UNDEFINED
}
