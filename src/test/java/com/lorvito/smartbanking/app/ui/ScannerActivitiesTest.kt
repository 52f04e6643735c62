package com.lorvito.smartbanking.app.ui

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.crontoscan.CrontoCodeScannerActivity
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerActivity
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerHelpActivity
import host.camera.CameraStandIn
import host.dp4mobile.TransactionServer
import host.qrcronto.QRCrontoStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The code scanner and the QR payment scanner: camera frames decoded to the activities' results. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QRCrontoStandIn::class])
class ScannerActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val payment = "SPC\n0200\n1\nCH4431999123000889012\nS\nMax Muster\n25.00\nCHF"

    @Test
    fun aFrameWithAnActivationCodeIsTheCodeScannersResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val code = TransactionServer().use { it.enrol("FDM1234567", "100200300") }
        val activity = Robolectric.buildActivity(CrontoCodeScannerActivity::class.java, CrontoCodeScannerActivity.createIntent(app)).setup().get()
        val camera = cameraOf(activity)

        // the code scanner reads colour codes only
        camera.analyze(CameraStandIn.yuvFrame(qrCode(payment)))
        assertFalse(activity.isFinishing)
        camera.analyze(CameraStandIn.yuvFrame(QRCrontoStandIn.colourCode(code, 6)))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(code, shadowOf(activity).resultIntent.getStringExtra("output_result"))
    }

    @Test
    fun aFrameWithAPaymentCodeIsTheQrScannersResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(QrPaymentScannerActivity::class.java).setup().get()

        cameraOf(activity).analyze(CameraStandIn.yuvFrame(qrCode(payment)))

        assertTrue(activity.busyState.value)
        // the handler hands the code back after 500 ms, from its timer thread
        val deadline = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(902015, shadowOf(activity).resultCode)
        assertEquals(payment, shadowOf(activity).resultIntent.getStringExtra("QR_PAYMENT_RESULT"))
    }

    @Test
    fun withoutCameraPermissionTheScannerEndsInItsErrorResult() {
        val activity = Robolectric.buildActivity(CrontoCodeScannerActivity::class.java, CrontoCodeScannerActivity.createIntent(app)).setup().get()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(2, shadowOf(activity).resultCode)
        val error = shadowOf(activity).resultIntent.getSerializableExtra("output_exception") as QRCodeScannerSDKException
        assertEquals(-4503, error.errorCode)
    }

    @Test
    fun theHelpScreenOpensFromTheQrScannerAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(QrPaymentScannerActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        click(scanner, app.getString(R.string.cd_help))

        val opened = shadowOf(scanner).nextStartedActivity
        assertEquals(QrPaymentScannerHelpActivity::class.java.name, opened.component!!.className)
        val help = Robolectric.buildActivity(QrPaymentScannerHelpActivity::class.java, opened).setup().get()
        ShadowLooper.idleMainLooper()
        click(help, app.getString(R.string.cd_close))
        assertTrue(help.isFinishing)
    }

    private fun cameraOf(activity: FragmentActivity): CameraPreviewFragment {
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<CameraPreviewFragment>().single()
    }

    private fun click(activity: Activity, description: String) {
        val node = nodes(activity.window.decorView).first {
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true &&
                it.config.getOrNull(SemanticsActions.OnClick) != null
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun nodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.rootSemanticsNode)
        return if (view is ViewGroup) (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) } else emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    companion object {
        /** A QR code of the text, as a camera would show it. */
        fun qrCode(text: String): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
            val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
            return bitmap
        }
    }
}
