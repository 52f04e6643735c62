package com.lorvito.domain.entity.iam7.response

import x6.c_2

/**
 * id, type and meta all start null, so subclasses must handle their absence.
 */
abstract class ResponseBase {
    @c_2("id")
    var id: String? = null

    @c_2("type")
    var type: String? = null

    @c_2("meta")
    var meta: Meta? = null
}
