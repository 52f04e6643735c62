/*
 * Converts a camera frame or bitmap to packed 3-byte RGB and hands it to the native Cronto
 * decoder. A null native result becomes UNKNOWN with null text, and any returned string becomes
 * CRONTO.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKJNIWrapper
import decoder.CodeDecoder

internal class CrontoQrCodeDecoder : CodeDecoder {
    @Throws(QRCodeScannerSDKException::class)
    override fun decode(image: ImageProxy): CodeDecoder.DecodeResult {
        // The crop rect covers the whole frame, so the output keeps the frame's full width and
        // height.
        val rgbImageData = RgbImageConverter.toRgbImageData(
            image,
            android.graphics.Rect(0,0, image.width, image.height)
        )
        return decodeCronto(rgbImageData.imageData, rgbImageData.width, rgbImageData.height)
    }

    override fun decode(bitmap: Bitmap): CodeDecoder.DecodeResult {
        return decodeCronto(
            ImageBytesConverter.bitmapToRgb(bitmap),
            bitmap.width,
            bitmap.height
        )
    }

    private fun decodeCronto(
        rgb: ByteArray,
        width: Int,
        height: Int
    ): CodeDecoder.DecodeResult {
        // The null text returned on failure is what CombinedQrCodeDecoder checks to decide on its
        // fallback.
        val text = QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(rgb, width, height)
            ?: return CodeDecoder.DecodeResult(CodeDecoder.DecodeResultType.UNKNOWN, null)

        return CodeDecoder.DecodeResult(CodeDecoder.DecodeResultType.CRONTO, text)
    }
}
