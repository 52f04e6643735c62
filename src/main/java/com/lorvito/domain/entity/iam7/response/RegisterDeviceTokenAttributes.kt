package com.lorvito.domain.entity.iam7.response

import x6.a_2
import x6.c_2

/**
 * Only validTo is non-nullable; serial, latest usage date and label may be absent.
 */
data class RegisterDeviceTokenAttributes(
    @a_2
    @c_2("serial")
    var serial: String?,

    @a_2
    @c_2("validTo")
    var validTo: String,

    @a_2
    @c_2("latestUsageDate")
    var latestUsageDate: String?,

    @a_2
    @c_2("label")
    var label: String?
) : Attributes
