package app.ui.crontoscan

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import app.databinding.FragmentCameraComposeBinding
import app.ui.components.closeButtonTopBarNoDivider

/** Code scanner screen: a close button above the camera preview, whose fragment reports the scan. */
@Composable
fun CrontoCodeScannerScreen(onClose: () -> Unit) {
    closeButtonTopBarNoDivider(onClickClose = onClose)
    AndroidViewBinding(FragmentCameraComposeBinding::inflate, Modifier.fillMaxWidth().aspectRatio(0.75f))
}
