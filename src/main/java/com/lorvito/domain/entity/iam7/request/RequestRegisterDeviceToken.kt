/*
 * Top-level request wrapping DeviceTokenData, which nests label, serial and public key.
 */
package com.lorvito.domain.entity.iam7.request

data class RequestRegisterDeviceToken(
    var data: DeviceTokenData
)
