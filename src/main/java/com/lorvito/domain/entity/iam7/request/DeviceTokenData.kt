/*
 * Wraps DeviceTokenAttributes with a type that defaults to the device-token add value.
 */
package com.lorvito.domain.entity.iam7.request

data class DeviceTokenData(
    var type: String = "my.token.device-token.add",
    var attributes: DeviceTokenAttributes
)
