/*
 * Turns a YUV_420_888 or RGBA_8888 camera frame into RGB bytes cropped to a rect, together with
 * the resulting size; any other format raises QRCodeScannerSDKException.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import androidx.camera.core.ImageProxy
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException

internal object RgbImageConverter {
    @Throws(QRCodeScannerSDKException::class)
    fun toRgbImageData(
        image: ImageProxy,
        rect: Rect
    ): RGBImageData {
        val width: Int
        val height: Int
        // width and height are set in each branch that returns, so they are definitely assigned
        // before use.
        val rgbBytes = when (image.format) {
            ImageFormat.YUV_420_888 -> {
                // The YUV path passes the underlying Image and the rect to BinderInterface and
                // takes both the size and the bytes from it.
                val rgbImage = BinderInterface(image.image, rect)
                width = rgbImage.width
                height = rgbImage.height
                rgbImage.bufferRGB888
            }

            PixelFormat.RGBA_8888 -> {
                // Cropping uses the plane row stride in pixels as the row length, so rect must lie inside the frame.
                val rgbBytes = ImageBytesConverter.extractPlaneBytes(image)
                val plane = image.planes[0]
                // rowStride divided by pixelStride gives the row length in pixels, e.g. 4352 / 4 =
                // 1088.
                val croppedBytes =
                    ImageBytesConverter.cropRgbaToRgb(rgbBytes, plane.rowStride / plane.pixelStride, rect)
                width = rect.width()
                height = rect.height()
                croppedBytes
            }

            else -> {
                throw QRCodeScannerSDKException(-4508)
            }
        }

        return RGBImageData(
            imageData =  rgbBytes,
            width = width,
            height = height
        )
    }
}
