/*
 * Shows a Compose payment-QR scanner screen and reports the outcome to the activity that launched
 * it through result codes. As the CameraPreviewFragment.ScanResultListener, it answers decoded
 * text with a short vibration and passes the text on to ScanResultHandler. A failure finishes with
 * result code 2 and carries the Throwable, while back or close finishes with RESULT_CANCELED.
 * Torch state is held twice, as LiveData for observers and as Compose state for the screen, and
 * switchFlash and onResume keep the two in step. onCreate must run before any scan arrives,
 * because it creates both the job behind the IO coroutine scope and the scanner handler.
 */
package com.lorvito.smartbanking.app.ui.qrpaymentscanner

import androidx.activity.enableEdgeToEdge
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.ui.CameraPreviewFragment
import theme.OtpScaffold
import app.databinding.ActivityQrPaymentScannerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.navigation.setPortraitOrientation
import app.navigation.setSecureWindow
import app.qrscanner.ScanResultHandler
import app.qrscanner.QrPaymentScannerScreen
import androidx.core.view.WindowCompat
import kotlin.coroutines.CoroutineContext

/** Scans payment QR codes through the camera preview */
class QrPaymentScannerActivity : AppCompatActivity(), CameraPreviewFragment.ScanResultListener, CoroutineScope {
    companion object

    private lateinit var binding: ActivityQrPaymentScannerBinding
    private lateinit var scanner: ScanResultHandler
    /**
     * Created in onCreate and cancelled in onDestroy, so coroutines launched through this scope
     * end with the activity.
     */
    lateinit var job: Job
    private var hasFlash = false

    /**
     * Starts true and only ever holds true or false, which is why switchFlash can use !!;
     * torchState mirrors it for Compose.
     */
    private val torchLiveData = MutableLiveData(true)
    private var torchState = mutableStateOf(true)
    /**
     * The Compose screen reads this on each recomposition, and only this class can change it.
     */
    var busyState = mutableStateOf(false)
        private set

    val torchStatus: LiveData<Boolean>
        get() = torchLiveData

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    // Handles scan response
    override fun onCodeScanned(scannedImageData: String) {
        // Gives a 100 ms one-shot vibration at default amplitude before the text goes to scanner,
        // which is assigned only at the end of onCreate.
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        scanner.onCodeScanned(scannedImageData)
    }

    // Implement custom back handling.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Set before super, which finishes the activity, so the caller sees a cancellation.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    // Set up ui elements
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPortraitOrientation()
        setSecureWindow()
        binding = ActivityQrPaymentScannerBinding.inflate(layoutInflater)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        setContentView(binding.root)
        job = Job()
        binding.qrScannerFragment.apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                OtpScaffold {
                    QrPaymentScannerScreen(
                        busyState = busyState.value,
                        onCloseClick = {
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        },
                        onHelpClick = ::navigateToHelpScreen,
                        onFlashClick = ::switchFlash,
                        isFlashOn = torchState.value,
                    )
                }
            }
        }
        hasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        scanner = ScanResultHandler(this)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    // Handles exceptions
    override fun onExceptionThrown(e: Throwable) {
        val intent = Intent()
        intent.putExtra("output_exception", e)
        // Code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
        // failure from a cancel; the Throwable travels as a Serializable extra.
        setResult(2, intent)
        finish()
    }

    // Resets the flash state and closes the screen when the app requires it
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the help screen turns the torch on again even
        // if it was switched off.
        torchLiveData.value = true
        torchState.value = true
        if (App.shouldCloseScreens()) {
            finish()
        }
    }

    private fun navigateToHelpScreen() {
        startActivity(Intent(this, QrPaymentScannerHelpActivity::class.java))
    }

    /*
    * Event handler functions
    * */
    // Toggles flash state with appropriate app side handling
    private fun switchFlash() {
        // Flips both holders together, so true becomes false in the LiveData and in the Compose
        // state alike, and observers and the screen agree.
        if (torchLiveData.value!!) {
            torchLiveData.value = false
            torchState.value = false
        } else {
            torchLiveData.value = true
            torchState.value = true
        }
    }
}
