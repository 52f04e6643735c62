package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.biometric.CopyRight
import theme.OtpScaffold
import theme.RedesignedOtpScaffold

/**
 * Draws a vertical gradient, from a fixed colour at the top to transparent at the bottom, in a Box
 * that fills the Column, so content is placed at the Box's top start rather than centred by
 * wrapContentSize.
 */
@Composable
public fun GradientSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier = modifier.fillMaxSize().wrapContentSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        // Gradient background behind the content
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(
                    brush =
                        Brush.verticalGradient(
                            colors =
                                listOf(
                                    Color(0xFFF4F3F2),
                                    Color.Transparent
                                )
                        )
                ),
        ) {
            // Content composes after the background modifier has drawn, so it always sits on top
            // of the gradient.
            content()
        }
    }
}

/**
 * Wraps the Screen content in a scrollable Column. If [showLogo] is set, a centered progress indicator
 * is shown instead of the content.
 *
 * @param showLogo To indicate if the progress indicator is shown instead of the content.
 * @param useIntrinsicWidth To mention if the Column should take the intrinsic max width and height.
 * @param content Composable content.
 */
@Composable
public fun LgtScreen(
    modifier: Modifier = Modifier,
    showLogo: Boolean = false,
    useIntrinsicWidth: Boolean = true,
    content: @Composable () -> Unit,
) {
    // The scroll state is remembered inside this call, so the scroll position survives
    // recomposition but resets when LgtScreen leaves composition.
    OtpScaffold() {
        // With useIntrinsicWidth true, the Column is sized to its children's maximum intrinsic
        // width and height; otherwise only the caller's modifier and scrolling apply and the
        // Column wraps its content.
        Column(
            modifier =
                if (useIntrinsicWidth)
                    modifier
                        .verticalScroll(rememberScrollState())
                        .width(IntrinsicSize.Max)
                        .height(IntrinsicSize.Max)
                else modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
        ) {
            // While showLogo is true, content is not composed at all, so any state it remembers is
            // dropped and recreated when the flag turns false.
            if (showLogo) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                content()
            }
        }
    }
}

/**
 * Lays out a centred welcome line, a loading line and a spinner, with weighted spacers above and
 * below so the group sits slightly above the vertical middle of the available height.
 */
@Composable
public fun LoadingIndicatorWithText(
    modifier: Modifier = Modifier,
    welcomeTextString: String,
    loadingTextString: String,
    color: Color = MaterialTheme.colorScheme.onBackground
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weighted spacers share the height left after the fixed children: 0.389 and 0.4113
        // sum to 0.8003, so with 400 dp left over the top gets about 194 dp and the bottom about
        // 206 dp.
        Spacer(modifier = Modifier.weight(.389f))
        // Both texts use the same font, loaded by resource ID, and the caller's colour; the
        // welcome line is larger, at 24 sp on a 32 sp line height.
        Text(
            text = welcomeTextString,
            modifier = Modifier.fillMaxWidth(),
            color = color,
            fontSize = 24.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(Font(2131296256)),
            textAlign = TextAlign.Center,
            lineHeight = 32.sp,
        )
        // Padding placed before fillMaxWidth adds 6 dp above and below the loading line,
        // separating it from the welcome line and the fixed gap.
        Text(
            text = loadingTextString,
            modifier = Modifier.padding(vertical = 6.dp).fillMaxWidth(),
            color = color,
            fontSize = 20.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(Font(2131296256)),
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
        )
        // The fixed gap comes from a dimension resource, so unlike the weighted spacers it does
        // not grow or shrink with the screen height.
        Spacer(modifier = Modifier.height(dimensionResource(2131165781)))
        // The spinner's size also comes from a dimension resource; the 6 dp stroke with butt caps
        // gives the arc square ends.
        CircularProgressIndicator(
            modifier = Modifier.size(dimensionResource(2131165803)),
            color = color,
            strokeWidth = 6.dp,
            strokeCap = StrokeCap.Butt
        )
        Spacer(modifier = Modifier.weight(.4113f))
    }
}

/**
 * Wraps the Screen content in a Column. If [showLogo] is set, a background image with a gradient overlay,
 * the loading texts and the copyright are shown instead of the content.
 *
 * @param showLogo To indicate if the loading view is shown instead of the content.
 * @param useIntrinsicWidth To mention if the Column should scroll and take the intrinsic max width and height
 *   instead of filling the available size.
 * @param content Composable content.
 */
@Composable
public fun RedesignedLgtScreen(
    modifier: Modifier = Modifier,
    showLogo: Boolean = false,
    useIntrinsicWidth: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Unlike LgtScreen, the non-intrinsic branch fills the available size and does not scroll,
    // which gives the loading Box a bounded height to fill.
    RedesignedOtpScaffold() {
        Column(
            modifier = if (useIntrinsicWidth) modifier
                .verticalScroll(rememberScrollState())
                .width(IntrinsicSize.Max)
                .height(IntrinsicSize.Max)
            else modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            if (showLogo) {
                Box(modifier = Modifier.fillMaxSize()) {
                    // graphicsLayer enlarges the image four times around its centre and shifts it
                    // 140 px right and 120 px down; clip = false lets the enlarged image draw past
                    // the Box bounds.
                    Image(
                        painter = painterResource(2131230850),
                        contentDescription = null,
                        modifier = Modifier
                            .graphicsLayer(
                                scaleX = 4f,
                                scaleY = 4f,
                                translationX = 140f,
                                translationY = 120f,
                                clip = false,
                                compositingStrategy = CompositingStrategy.Auto
                            )
                            .fillMaxSize()
                    )
                    // gradient overlay above the background image
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush =
                                Brush.verticalGradient(
                                    colors =
                                    listOf(
                                        Color.Transparent.copy(alpha = 0.4f),
                                        Color.Transparent.copy(alpha = 0f)
                                    )
                                )
                            )
                            .graphicsLayer(
                                scaleX = 4f,
                                scaleY = 4f,
                                translationX = 140f,
                                translationY = 150f,
                                clip = false
                            ),
                    )
                    // Pinned to the top centre, this column's weighted spacers then position the
                    // texts and spinner relative to the Box height.
                    LoadingIndicatorWithText(
                        modifier = Modifier.align(Alignment.TopCenter),
                        welcomeTextString = stringResource(2131952308),
                        loadingTextString = stringResource(2131952307),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    CopyRight(Modifier.align(Alignment.BottomCenter))
                }
            } else {
                content()
            }
        }
    }
}

/**
 * Reads the system-bar insets during composition and keeps only the bottom side, so the top, start
 * and end padding are zero; the value recomposes when those insets change.
 */
@Composable
public fun applyWindowInsetPaddingBottom(): PaddingValues =
    WindowInsets.systemBars.only(WindowInsetsSides.Bottom).asPaddingValues()

/**
 * The same as the bottom variant but keeps only the top side, so callers can pad content below the
 * status area while leaving the other edges at zero.
 */
@Composable
public fun applyWindowInsetPaddingTop(): PaddingValues =
    WindowInsets.systemBars.only(WindowInsetsSides.Top).asPaddingValues()
