/*
 * Pixel helpers for the decoders: they copy a frame's first plane, crop RGBA to packed RGB, reduce
 * packed RGBA to one luminance byte per pixel, and unpack an ARGB_8888 bitmap to RGB. The crop and
 * grayscale steps take dimensions and strides from the caller without checking them against array
 * sizes.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.camera.core.ImageProxy

internal object ImageBytesConverter {
    fun extractPlaneBytes(image: ImageProxy): ByteArray {
        val buffer = image.planes[0].buffer
        // Rewinding first means a buffer already read elsewhere is still copied from its start;
        // the copy includes any row padding.
        buffer.rewind()
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        return bytes
    }

    fun cropRgbaToRgb(
        rgbaData: ByteArray,
        stride: Int,
        rect: Rect
    ): ByteArray {
        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom

        val width = right - left
        val height = bottom - top

        // Output is packed RGB, 3 bytes per pixel with no padding; a 10x5 rect gives 150 bytes.
        val croppedData = ByteArray(width * height * 3)
        var index = 0

        for (y in top until bottom) {
            for (x in left until right) {
                // stride is in pixels and each source pixel is 4 bytes: with stride 1088, pixel
                // (2,1) starts at (1*1088+2)*4 = 4360, and its alpha byte at +3 is skipped.
                val pixelPosition = (y * stride + x) * 4
                croppedData[index++] = rgbaData[pixelPosition]     // R
                croppedData[index++] = rgbaData[pixelPosition + 1] // G
                croppedData[index++] = rgbaData[pixelPosition + 2] // B
            }
        }

        return croppedData
    }

    fun rgbaToGrayscale(rgbaArray: ByteArray, width: Int, height: Int): ByteArray {
        val numPixels = width * height
        val grayscaleArray = ByteArray((numPixels * 3) / 2) // Grayscale image has 1 byte per pixel
        var rgbaIndex = 0
        var grayScaleIndex = 0

        // Convert RGBA to Grayscale using the formula: gray = 0,299 (R) + 0,587 (G) + 0,114 (B)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // Masking with 0xFF reads each signed byte as 0..255; the input must be packed
                // RGBA, 4 bytes per pixel.
                val r = rgbaArray[rgbaIndex].toInt() and 0xFF
                val g = rgbaArray[rgbaIndex + 1].toInt() and 0xFF
                val b = rgbaArray[rgbaIndex + 2].toInt() and 0xFF
                rgbaIndex += 4 // Skip the alpha channel (A)

                // Calculate grayscale value
                val gray = (0.299 * r + 0.587 * g + 0.114 * b).toInt()
                grayscaleArray[grayScaleIndex] = gray.coerceIn(0, 255).toByte() // Clamp value to 0-255
                grayScaleIndex++
            }
        }

        return grayscaleArray
    }

    fun bitmapToRgb(bitmap: Bitmap): ByteArray {
        if (bitmap.config != Bitmap.Config.ARGB_8888) {
            throw IllegalArgumentException("Bitmap must be in ARGB_8888 format")
        }
        val argbArray = IntArray(bitmap.width * bitmap.height)
        val rgbArray = ByteArray(bitmap.width * bitmap.height * 3)

        // Get all the pixels in the ARGB_8888 format
        bitmap.getPixels(argbArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        // Convert ARGB to RGB
        var rgbIndex = 0
        // Each Int is 0xAARRGGBB, so shifting by 16 and 8 and masking picks red and green, and the
        // low byte is blue; 0xFF123456 becomes 0x12, 0x34, 0x56.
        for (i in argbArray.indices) {
            val pixel = argbArray[i]

            // Extract RGB values (ignore Alpha since we're using RGB_888)
            rgbArray[rgbIndex++] = ((pixel shr 16) and 0xFF).toByte() // Red
            rgbArray[rgbIndex++] = ((pixel shr 8) and 0xFF).toByte()  // Green
            rgbArray[rgbIndex++] = (pixel and 0xFF).toByte()          // Blue
        }

        return rgbArray
    }
}
