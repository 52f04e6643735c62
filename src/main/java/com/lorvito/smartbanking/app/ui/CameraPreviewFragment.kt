package com.lorvito.smartbanking.app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.databinding.CameraPreviewBinding
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDK
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKConstants
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Camera preview of the scanner screens. Each camera frame is decoded through QRCodeScannerSDK for
 * the code type the activity was started with ("extra_code_type", QR by default); the first code
 * found, or the first failure, goes to the hosting activity, its ScanResultListener.
 */
class CameraPreviewFragment : Fragment(), ImageAnalysis.Analyzer {

    interface ScanResultListener {
        fun onCodeScanned(scannedImageData: String)
        fun onExceptionThrown(e: Throwable)
    }

    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val finished = AtomicBoolean(false)
    private var codeType = QRCodeScannerSDKConstants.QR_CODE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CameraPreviewBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        codeType = requireActivity().intent.getIntExtra(QRCodeScannerSDKConstants.EXTRA_CODE_TYPE, QRCodeScannerSDKConstants.QR_CODE)
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // -4503: the scanner SDK's code for a missing camera permission
            finishWith { onExceptionThrown(QRCodeScannerSDKException(-4503)) }
            return
        }
        val controller = LifecycleCameraController(requireContext())
        controller.setEnabledUseCases(CameraController.IMAGE_ANALYSIS)
        controller.setImageAnalysisAnalyzer(analysisExecutor, this)
        controller.bindToLifecycle(viewLifecycleOwner)
        CameraPreviewBinding.bind(view).previewView.controller = controller
        (activity as? QrPaymentScannerActivity)?.torchStatus?.observe(viewLifecycleOwner) { controller.enableTorch(it) }
    }

    override fun analyze(image: ImageProxy) {
        try {
            if (finished.get()) return
            val data = QRCodeScannerSDK.decodeImage(image, codeType).scannedImageData ?: return
            finishWith { onCodeScanned(data) }
        } catch (e: QRCodeScannerSDKException) {
            finishWith { onExceptionThrown(e) }
        } finally {
            image.close()
        }
    }

    override fun onDestroy() {
        analysisExecutor.shutdown()
        super.onDestroy()
    }

    /** Hands the first result only to the activity, on its UI thread. */
    private fun finishWith(result: ScanResultListener.() -> Unit) {
        val host = activity ?: return
        if (finished.compareAndSet(false, true)) {
            host.runOnUiThread { (host as ScanResultListener).result() }
        }
    }
}
