package decoder

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated.CombinedQrCodeDecoder
import com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated.CrontoQrCodeDecoder
import com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated.ZxingQrCodeDecoder

/**
 * A decoder of one kind of code, reading a camera frame or a bitmap.
 */
interface CodeDecoder {
    fun decode(image: ImageProxy): DecodeResult

    fun decode(bitmap: Bitmap): DecodeResult

    /** The decoded text, or null when no code was found (type UNKNOWN). */
    class DecodeResult(val type: DecodeResultType, val text: String?) {
        fun getData(): String? = text
    }

    enum class DecodeResultType { UNKNOWN, QR, CRONTO }

    companion object {
        /** QR and CRONTO give their own decoder; UNKNOWN gives the one trying both. */
        @JvmStatic
        fun getDecoder(type: DecodeResultType): CodeDecoder = when (type) {
            DecodeResultType.CRONTO -> CrontoQrCodeDecoder()
            DecodeResultType.QR -> ZxingQrCodeDecoder()
            DecodeResultType.UNKNOWN -> CombinedQrCodeDecoder()
        }
    }
}
