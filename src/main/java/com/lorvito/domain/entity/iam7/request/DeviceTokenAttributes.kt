/*
 * Label, serial and public key carried as the attributes of a DeviceTokenData.
 */
package com.lorvito.domain.entity.iam7.request

import com.lorvito.domain.entity.iam7.response.PublicKey

data class DeviceTokenAttributes(
    var label: String,
    var serial: String,
    var publicJwk: PublicKey
)
