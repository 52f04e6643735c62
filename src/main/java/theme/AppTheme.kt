package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's own colours and text styles, beside the Material ones that OtpScaffold sets. */
object AppTheme {

    class ColorScheme(
        val background: Color,
        val backgroundPrimary: Color,
        val panelBackground: Color,
        val highlightedBackground: Color,
        val codeText: Color,
    )

    class Typography(val code: TextStyle)

    val colorScheme = ColorScheme(
        background = Color.White,
        backgroundPrimary = Color(0xFFF2F2F7),
        panelBackground = Color(0xFFCFE5FC),
        highlightedBackground = Color(0xFFCCCCCC),
        codeText = Color(0xFF283C83),
    )

    /** The same colours under the name some screens read them by. */
    val colors get() = colorScheme

    val typography = Typography(
        code = TextStyle(fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold, fontSize = 28.sp, letterSpacing = 4.sp),
    )
}

private val materialColors = lightColorScheme(
    primary = Color(0xFF283C83),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFCFE5FC),
    onPrimaryContainer = Color(0xFF001552),
    background = AppTheme.colorScheme.background,
    onBackground = Color(0xFF333333),
    surface = Color.White,
    onSurface = Color(0xFF333333),
    surfaceVariant = Color(0xFFF2F2F7),
    error = Color(0xFFBA1A1A),
)

/** The Material theme of the app's screens over a surface of the app's background colour. */
@Composable
fun OtpScaffold(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = materialColors) {
        Surface(color = AppTheme.colorScheme.background, content = content)
    }
}

/** As OtpScaffold, over the redesigned screens' background colour. */
@Composable
fun RedesignedOtpScaffold(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = materialColors) {
        Surface(color = AppTheme.colorScheme.backgroundPrimary, content = content)
    }
}
