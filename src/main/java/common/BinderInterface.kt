package common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.Description
import app.ui.components.SecondaryButton
import app.ui.components.primaryButton
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R

/**
 * The code image step of the registration: the image it is handed (its hex; the nav graph's plain
 * placeholder unless the navigation hands one) drawn as a square of cells, one per bit (a plain
 * rendering, not the image format of an activation device), then on to the code entry or out of the flow.
 */
@Composable
fun BinderInterface(onExit: () -> Unit, onNext: () -> Unit, imageData: String) = Column(Modifier.fillMaxSize()) {
    titleAndBackButtonTopBar(title = stringResource(R.string.cronto_image_title), onBackClick = onExit)
    Description(stringResource(R.string.cronto_image_description), modifier = Modifier.padding(16.dp))
    val bits = imageData.chunked(2).mapNotNull { it.toIntOrNull(16) }.flatMap { byte -> (7 downTo 0).map { byte shr it and 1 == 1 } }
    val side = Math.ceil(Math.sqrt(bits.size.toDouble())).toInt().coerceAtLeast(1)
    Canvas(Modifier.padding(16.dp).fillMaxWidth().aspectRatio(1f)) {
        val cell = size.width / side
        drawRect(Color.White)
        bits.forEachIndexed { i, on ->
            if (on) drawRect(Color.Black, Offset(i % side * cell, i / side * cell), Size(cell, cell))
        }
    }
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.cronto_image_next), onClick = onNext)
    SecondaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.cronto_code_cancel), onClick = onExit)
}
