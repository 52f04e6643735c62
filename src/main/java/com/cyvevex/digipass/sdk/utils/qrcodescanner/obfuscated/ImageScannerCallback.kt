package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

/**
 * What a scanner view tells its host: a decoded code with its type (1 QR, 2 CRONTO), or an error.
 */
interface ImageScannerCallback {
    fun onScannedImage(data: String, type: Int)

    fun onExceptionThrown(error: Throwable)
}
