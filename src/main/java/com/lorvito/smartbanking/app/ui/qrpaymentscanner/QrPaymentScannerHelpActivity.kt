/*
 * Shows the scanner's help content as a Compose screen in a portrait, secure window. The screen's
 * single callback finishes the activity and returns to whatever started it, such as the scanner's
 * help button. The composition is disposed when the view tree's lifecycle owner is destroyed.
 */
package com.lorvito.smartbanking.app.ui.qrpaymentscanner

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewCompositionStrategy
import theme.OtpScaffold
import app.databinding.ActivityQrPaymentScannerHelpBinding
import app.navigation.setPortraitOrientation
import app.navigation.setSecureWindow
import app.qrscanner.QrPaymentScannerHelpScreen

class QrPaymentScannerHelpActivity : AppCompatActivity() {
    private lateinit var binding: ActivityQrPaymentScannerHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPortraitOrientation()
        setSecureWindow()
        binding = ActivityQrPaymentScannerHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.qrScannerHelpFragment.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                OtpScaffold {
                    // The trailing lambda is the screen's only callback here, so any exit action
                    // it raises ends the activity.
                    QrPaymentScannerHelpScreen {
                        finish()
                    }
                }
            }
        }
    }
}
