package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

import android.graphics.Rect
import android.media.Image

/**
 * Converts the part of a YUV_420_888 frame inside rect to packed RGB888 (3 bytes a pixel, rows of
 * width pixels), with the BT.601 full-range formulas that camera frames use.
 */
internal class BinderInterface(image: Image?, rect: Rect) {
    val width: Int
    val height: Int
    val bufferRGB888: ByteArray

    init {
        requireNotNull(image) { "The frame holds no image" }
        val crop = Rect(rect)
        require(crop.intersect(0, 0, image.width, image.height)) { "The rect lies outside the frame" }
        width = crop.width()
        height = crop.height()
        bufferRGB888 = ByteArray(width * height * 3)
        val (yPlane, uPlane, vPlane) = image.planes
        var index = 0
        for (row in crop.top until crop.bottom) {
            for (column in crop.left until crop.right) {
                val y = sample(yPlane, column, row)
                val u = sample(uPlane, column / 2, row / 2) - 128
                val v = sample(vPlane, column / 2, row / 2) - 128
                bufferRGB888[index++] = clamp(y + 1.402 * v)
                bufferRGB888[index++] = clamp(y - 0.344136 * u - 0.714136 * v)
                bufferRGB888[index++] = clamp(y + 1.772 * u)
            }
        }
    }

    private fun sample(plane: Image.Plane, x: Int, y: Int): Int =
        plane.buffer.get(y * plane.rowStride + x * plane.pixelStride).toInt() and 0xFF

    private fun clamp(value: Double): Byte = value.toInt().coerceIn(0, 255).toByte()
}
