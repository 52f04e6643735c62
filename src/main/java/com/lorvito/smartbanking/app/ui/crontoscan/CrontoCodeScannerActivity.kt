/*
 * Hosts a camera scanning screen as an activity that returns a result. Callers build the launch
 * intent through the companion, and scan outcomes arrive through the ScanResultListener callbacks.
 * A successful scan vibrates briefly and returns the scanned string under "output_result" with
 * RESULT_OK. A thrown error returns the Throwable under "output_exception" with result code 2. The
 * Compose screen's close callback ends the activity with RESULT_CANCELED after a short delay, run
 * in a coroutine scope whose Job is created in onCreate and cancelled in onDestroy.
 */
package com.lorvito.smartbanking.app.ui.crontoscan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.databinding.CrontoCodeScannerBinding
import app.navigation.setPortraitOrientation
import app.navigation.setSecureWindow
import com.lorvito.smartbanking.app.ui.CameraPreviewFragment
import app.ui.components.LgtScreen
import app.ui.crontoscan.CrontoCodeScannerScreen
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CrontoCodeScannerActivity: AppCompatActivity(), CoroutineScope, CameraPreviewFragment.ScanResultListener {
    /**
     * Every coroutine launched here runs on the IO dispatcher under job, so cancelling job stops
     * them; reading this before onCreate assigns job throws, since job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO.plus(job)
    private lateinit var binding: CrontoCodeScannerBinding
    lateinit var job: Job

    companion object Starter{
        fun createIntent(
            context: Context
        ) = Intent(context, CrontoCodeScannerActivity::class.java).apply {
            putExtra(
                "extra_code_type",
                2
            )
        }
    }

    @Suppress("DEPRECATION")
    override fun onCodeScanned(scannedImageData: String) {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // A one-shot 100 ms vibration at the device's default amplitude gives feedback before the
        // result is returned.
        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        val intent = Intent()
        val outputIntent = intent.apply {
            putExtra("output_result", scannedImageData)
        }
        setResult(RESULT_OK, outputIntent)
        finish()
    }

    override fun onExceptionThrown(e: Throwable) {
        val intent = Intent()
        val outputIntent = intent.apply {
            putExtra("output_exception", e)
        }
        // Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
        // tell a failure from a cancel; the Throwable travels as a Serializable extra.
        setResult(2, outputIntent)
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set portrait mode only
        setPortraitOrientation()
        setSecureWindow()
        binding = CrontoCodeScannerBinding.inflate(layoutInflater)
        // The job must exist before the Compose callback can call finishAfterDelay, because launch
        // reads coroutineContext.
        job = Job()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        setContentView(binding.root)
        val composeView = binding.composeView
        composeView.apply {
            // Dispose of the Composition when the view's LifecycleOwner
            // is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen {
                    CrontoCodeScannerScreen {
                        finishAfterDelay()
                    }
                }
            }
        }

    }
    override fun onDestroy() {
        // Cancelling here drops a pending finishAfterDelay if the activity is already being
        // destroyed.
        job.cancel()
        super.onDestroy()
    }

    private fun finishAfterDelay() {
        launch {
            // If job is cancelled during this 50 ms wait, neither setResult nor finish runs.
            delay(50)
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
