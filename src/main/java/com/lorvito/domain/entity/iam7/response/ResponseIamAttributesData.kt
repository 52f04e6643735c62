package com.lorvito.domain.entity.iam7.response

import x6.a_2
import x6.c_2

/**
 * attributes has no default and is non-null, so the payload must always be supplied.
 */
data class ResponseIamAttributesData<T : Attributes>(
    @c_2("id")
    var id: String? = null,

    @c_2("type")
    var type: String? = null,

    @a_2
    @c_2("attributes")
    var attributes: T
)
