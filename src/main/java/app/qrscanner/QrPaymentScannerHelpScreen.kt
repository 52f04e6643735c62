/*
 * Builds a full-screen help view for the QR payment scanner: a close bar at the top, a centred
 * title and description read from string resources, and an illustration below them. The only input
 * is the onClose callback, which is handed straight to the top bar. The screen keeps no state of
 * its own.
 */
package app.qrscanner

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.Description
import app.ui.components.Title
import app.ui.components.closeButtonTopBarNoDivider

@Composable
fun QrPaymentScannerHelpScreen(onClose: () -> Unit = ::doNothing) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        closeButtonTopBarNoDivider(onClickClose = onClose)

        // Only this inner column gets the horizontal padding, so the text is inset while the image
        // further down still spans the full screen width.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.nx_padding_s), vertical = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            // Centre alignment with Trim.None centres the glyphs within each line and keeps the
            // line-height space above the first line and below the last, so the title's spacing
            // does not shrink.
            Title(
                text = stringResource(id = jobe.client.os.strings.R.string.qr_tooltip_header),
                style = MaterialTheme.typography.titleLarge.copy(
                    fontFamily = FontFamily(Font(2131296256)),
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    )
                )
            )

            // The description applies the same line-height treatment with a fixed 22sp line
            // height, and the 24dp bottom padding separates it from the gap that follows.
            Description(
                text = stringResource(id = jobe.client.os.strings.R.string.qr_tooltip_description),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 0.dp, bottom = 24.dp),
                style = MaterialTheme.typography.bodyLarge.copy(
                    lineHeight = 22.sp,
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    )
                )
            )
        }

        Spacer(modifier = Modifier.height(63.dp))

        // A null content description makes accessibility services skip the image. Crop scales the
        // image to fill the 411dp by full-width box and trims whatever overflows.
        Image(
            painter = painterResource(id = 2131231049),
            contentDescription = null,
            modifier = Modifier
                .height(411.dp)
                .fillMaxWidth(),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * This empty function is the default target for onClose.
 */
private fun doNothing() {
}
