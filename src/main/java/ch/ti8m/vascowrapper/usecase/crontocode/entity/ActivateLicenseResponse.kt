/*
 * Data class with ByteArray fields, so its equals compares those arrays by reference.
 */
package ch.ti8m.vascowrapper.usecase.crontocode.entity

data class ActivateLicenseResponse(
        val dynamicVector: ByteArray,
        val staticVector: ByteArray,
        val deviceCode: String)
