package app.login.biometric

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.sp
import app.ui.components.screenPaddingValues
import com.lorvito.smartbanking.app.R

/**
 * Displays the copyright text at the bottom of the screen.
 * Semantics are cleared so the text is not announced.
 */
@Composable
fun CopyRight(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clearAndSetSemantics { }
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.3f))
            .padding(screenPaddingValues())
            .padding(dimensionResource(R.dimen.bottom_margin)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.copyright_title),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight(400),
            fontFamily = Font(R.font.main_font).toFontFamily()
        )
    }
}
