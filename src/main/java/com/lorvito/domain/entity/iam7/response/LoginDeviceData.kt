/*
 * Wraps one login device with its type, id and attributes, and implements Data.
 */
package com.lorvito.domain.entity.iam7.response

data class LoginDeviceData(
    var type: String,
    var id: String,
    var attributes:LoginDeviceAttributes
): Data
