// Stand-in for the zxing-cpp Android wrapper's BarcodeReader (its native reader does not run on this
// host): the calls the scanner SDK makes, reading the frame's luminance or the bitmap's pixels with
// the served ZXing core.
package zxingcpp

import android.graphics.Bitmap
import android.graphics.ImageFormat
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

class BarcodeReader {
    class Result(val text: String?)

    /** Reads a YUV_420_888 frame from its Y plane. */
    fun read(image: ImageProxy): List<Result> {
        require(image.format == ImageFormat.YUV_420_888) { "Unsupported image format ${image.format}" }
        val plane = image.planes[0]
        val buffer = plane.buffer.duplicate()
        buffer.rewind()
        val luminance = ByteArray(buffer.remaining())
        buffer.get(luminance)
        val rows = (luminance.size + plane.rowStride - 1) / plane.rowStride
        val padded = luminance.copyOf(plane.rowStride * rows)
        return read(PlanarYUVLuminanceSource(padded, plane.rowStride, rows, 0, 0, image.width, image.height, false))
    }

    fun read(bitmap: Bitmap): List<Result> {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return read(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
    }

    private fun read(source: LuminanceSource): List<Result> = try {
        listOf(Result(MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text))
    } catch (e: ReaderException) {
        emptyList()
    }
}
