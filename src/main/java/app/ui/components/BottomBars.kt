/*
 * Builds bottom action bars for Compose screens: a fixed-height padded row holds one or two
 * equally weighted buttons. A modifier paints a shadow and a white background behind that row.
 * Both bar functions pass their modifier through fillMaxWidth and topShadow before BottomBarRow
 * adds height and padding, so the shadow and background cover the full 100dp box rather than only
 * the padded area.
 */
package app.ui.components

import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BottomBarRow(
    modifier: Modifier = Modifier,
    content: @Composable (RowScope.() -> Unit)
) {
    // Padding is applied after the 100dp height, so it is taken out of that height. Horizontal
    // padding comes from element_vertical_space and vertical padding from
    // activity_horizontal_margin_screen.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp)
            .padding(
                horizontal = dimensionResource(R.dimen.element_vertical_space),
                vertical = dimensionResource(R.dimen.activity_horizontal_margin_screen)
            ),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * A custom bottom bar with a Secondary and a Primary button side-by-side.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DoubleButtonBottomBar(
    modifier: Modifier = Modifier,
    primaryButtonText: String,
    primaryEnabled: Boolean = true,
    onPrimaryButtonClick: () -> Unit,
    secondaryButtonText: String,
    secondaryEnabled: Boolean = true,
    onSecondaryButtonClick: () -> Unit
) {
    BottomBarRow(modifier = modifier.fillMaxWidth().topShadow()) {
        // testTagsAsResourceId exposes the test tag as a resource id to UI automation tools, and
        // it is the reason for the ExperimentalComposeUiApi opt-in.
        SecondaryButton(
            modifier = Modifier
                .weight(1f)
                .semantics { testTag = "secondaryButton";testTagsAsResourceId = true },
            text = secondaryButtonText,
            enabled = secondaryEnabled,
            onClick = onSecondaryButtonClick
        )
        // Both buttons have weight 1f, so they split the width left after this spacer equally.
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing_12dp)))
        primaryButton(
            modifier = Modifier
                .weight(1f)
                .semantics { testTag = "primaryButton";testTagsAsResourceId = true },
            text = primaryButtonText,
            enabled = primaryEnabled,
            onClick = onPrimaryButtonClick
        )
    }
}


@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SinglePrimaryButtonBottomBar(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    BottomBarRow(modifier = modifier.fillMaxWidth().topShadow()) {
        // As the only weighted child, this button fills the whole padded width.
        primaryButton(
            modifier = Modifier
                .weight(1f)
                .semantics { testTag = "singleButton";testTagsAsResourceId = true },
            text = text,
            enabled = enabled,
            onClick = onClick
        )
    }
}

/**
 * Copies the same four edges into the platform RectF that the native canvas call below needs.
 */
fun Rect.toRectF(): RectF = RectF(left, top, right, bottom)

fun Modifier.topShadow(
    color: Color = Color.Black.copy(alpha = 0.5f),
    elevation: Dp = 16.dp,
    radius: Dp = 8.dp,

    ): Modifier {
    // drawBehind comes before background, so the white fill is painted over the shadow rectangle.
    // Only the blur that spills past the bar's top edge stays visible.
    return this
        .then(
            Modifier
                .drawBehind { topShadow(color, elevation, radius) }
                .background(color = Color.White)
        )
}

// Draws a shadowed rectangle over the upper half of the drawing area.
private fun DrawScope.topShadow(color: Color, elevation: Dp, radius: Dp) {
    // A new Paint is built on every draw pass.
    val paint = Paint().apply {
        isAntiAlias = true
        this.color = color.toArgb()
        // Blur radius comes from elevation and a downward offset comes from radius. With the
        // defaults, a 16dp blur shifted down 8dp reaches about 8dp above the top edge.
        setShadowLayer(
            elevation.toPx(),
            0f,
            radius.toPx(),
            color.toArgb()
        )
        style = Paint.Style.FILL
    }
    drawIntoCanvas {
        // Zero corner radii make this a plain rectangle covering only the top half of the bar.
        it
            .nativeCanvas
            .drawRoundRect(
                Rect(
                    0f,
                    0f,
                    size.width,
                    size.height / 2
                ).toRectF(), 0f, 0f, paint
            )
    }
}
