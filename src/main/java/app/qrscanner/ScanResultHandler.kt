/*
 * Turns a decoded code into the activity's result. It logs the text, sets busyState so the scan
 * frame turns green, then after 500 ms returns the text under QR_PAYMENT_RESULT and finishes the
 * activity.
 */
package app.qrscanner

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerActivity
import java.util.Timer
import kotlin.concurrent.schedule
import logging.AppLogger

class ScanResultHandler(val activity: AppCompatActivity) {

    fun onCodeScanned(codeLine: String) {
        AppLogger.tag("SCANNER").log(codeLine)

        activity.runOnUiThread {
            markResultReady()
        }

        Timer("finish activity", false).schedule(500L) {
            val intent = Intent()
            intent.putExtra("QR_PAYMENT_RESULT", codeLine)
            activity.setResult(902015, intent)
            activity.finish()
        }
    }


    /**
     * Throws ClassCastException unless activity is a QrPaymentScannerActivity.
     */
    private fun markResultReady() {
        (this.activity as QrPaymentScannerActivity).busyState.value = true
    }
}
