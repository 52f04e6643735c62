/*
 * Holds a login device's display label and whether it is the default device.
 */
package com.lorvito.domain.entity.iam7.response

data class LoginDeviceAttributes(
    var label: String,
    var defaultDevice:Boolean
)
