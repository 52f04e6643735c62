/*
 * Decodes plain QR codes: YUV frames and bitmaps go to zxing-cpp's BarcodeReader, while RGBA
 * frames are stripped of row padding, reduced to luminance and sent to the native QR decoder. Both
 * outcomes are wrapped as QR with the text, or as UNKNOWN with null text when nothing is found.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import androidx.camera.core.ImageProxy
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKJNIWrapper
import decoder.CodeDecoder
import zxingcpp.BarcodeReader

internal class ZxingQrCodeDecoder : CodeDecoder {


    @Throws(QRCodeScannerSDKException::class)
    override fun decode(image: ImageProxy): CodeDecoder.DecodeResult {
        // YUV frames are read by zxing-cpp, RGBA frames by the native QR decoder
        return when (image.format) {
            ImageFormat.YUV_420_888 -> {
                val result = BarcodeReader().read(image)
                resultFromList(result)
            }
            PixelFormat.RGBA_8888 -> {
                // We only handle the Luminance channel
                val bytes = ImageBytesConverter.extractPlaneBytes(image)
                // Rows are packed first because rgbaToGrayscale assumes width*4 bytes per row.
                val grayscaleBytes = ImageBytesConverter.rgbaToGrayscale(
                    packRows(bytes, image.planes[0].rowStride, image.width, image.height),
                    image.width,
                    image.height
                )
                resultFromBytes(QRCodeScannerSDKJNIWrapper.DecodeQRImage(grayscaleBytes, image.width, image.height))
            }
            else -> {
                throw QRCodeScannerSDKException(-4508)
            }
        }
    }

    override fun decode(bitmap: Bitmap): CodeDecoder.DecodeResult {
        val result = BarcodeReader().read(bitmap)
        return resultFromList(result)
    }

    private fun resultFromList(list: List<BarcodeReader.Result>): CodeDecoder.DecodeResult {
        // Only the first reported barcode is used; an empty list or a null text yields UNKNOWN.
        return if (list.isEmpty() || list[0].text == null)
            CodeDecoder.DecodeResult(type = CodeDecoder.DecodeResultType.UNKNOWN, null)
        else
            CodeDecoder.DecodeResult(type = CodeDecoder.DecodeResultType.QR, list[0].text)
    }

    /**
     * Copies each RGBA row without its trailing padding, so rows are laid out back to back.
     */
    private fun packRows(bytes: ByteArray, rowStride: Int, width: Int, height: Int): ByteArray {
        val rowBytes = width * 4
        // With no padding the input array is returned unchanged rather than copied.
        if (rowStride == rowBytes) return bytes
        val packed = ByteArray(rowBytes * height)
        for (row in 0 until height) {
            // Example: width 1080 gives 4320 bytes per row; with rowStride 4352 the 32 trailing
            // bytes of each row are dropped.
            System.arraycopy(bytes, row * rowStride, packed, row * rowBytes, rowBytes)
        }
        return packed
    }

    /**
     * A null from the native decoder means no code was found; other bytes are decoded with
     * Kotlin's default UTF-8.
     */
    private fun resultFromBytes(bytes: ByteArray?): CodeDecoder.DecodeResult {
        return if (bytes == null)
            CodeDecoder.DecodeResult(type = CodeDecoder.DecodeResultType.UNKNOWN, null)
        else
            CodeDecoder.DecodeResult(type = CodeDecoder.DecodeResultType.QR, String(bytes))
    }
}
