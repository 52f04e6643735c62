/*
 * Decodes a camera frame or bitmap by trying the Cronto decoder first, and falls back to the
 * ZXing-based QR decoder only when Cronto returns no text.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import decoder.CodeDecoder

internal class CombinedQrCodeDecoder : CodeDecoder {

    @Throws(QRCodeScannerSDKException::class)
    override fun decode(image: ImageProxy): CodeDecoder.DecodeResult {
        // A format error thrown here propagates, so the fallback is never reached for unsupported
        // frames.
        val result = CrontoQrCodeDecoder().decode(image)
        return if (result.text == null) {
            ZxingQrCodeDecoder().decode(image)
        } else {
            result
        }
    }

    override fun decode(bitmap: Bitmap): CodeDecoder.DecodeResult {
        val result = CrontoQrCodeDecoder().decode(bitmap)
        return if (result.text == null) {
            ZxingQrCodeDecoder().decode(bitmap)
        } else {
            result
        }
    }
}
