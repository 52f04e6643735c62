/*
 * Holds packed RGB bytes with the width and height they describe.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

internal data class RGBImageData(
    val imageData: ByteArray,
    val width: Int,
    val height: Int
)
