/*
 * Pairs a username with its device keys: a PEM private key, a token ID and a device ID. Both
 * classes implement Serializable, so the whole pair serializes together.
 */
package com.lorvito.domain.entity

import java.io.Serializable

data class BiometricUser(
    var username: String,
    var jsonObject: DeviceKeys
) : Serializable{

  data class DeviceKeys(
      var ecPrivateKeyAsPEM: String,
      var deviceTokenId: String,
      var deviceId: String
  ) : Serializable {

      // Printed under the outer class's name
      override fun toString(): String =
          "BiometricUser(ecPrivateKeyAsPEM=$ecPrivateKeyAsPEM, deviceTokenId=$deviceTokenId, deviceId=$deviceId)"
  }

}
