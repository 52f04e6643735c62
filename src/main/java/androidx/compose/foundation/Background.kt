/*
 * Adds a background to a modifier chain by appending a BackgroundElement. The background is drawn
 * either from a brush with an alpha or from a solid color, and the shape defaults to a rectangle.
 * The inspector lambda is built only when debug inspector info is enabled; otherwise
 * NoInspectorInfo is passed, so no inspector metadata is created.
 */
package androidx.compose.foundation

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled

@Stable
public fun Modifier.background(brush: Brush, shape: Shape = RectangleShape, alpha: Float = 1.0f): Modifier = this then BackgroundElement(
    brush = brush,
    alpha = alpha,
    shape = shape,
    inspectorInfo = if (isDebugInspectorInfoEnabled) {
        {
            name = "background"
            properties["alpha"] = alpha
            properties["brush"] = brush
            properties["shape"] = shape
        }
    } else NoInspectorInfo,
)

/**
 * The color overload always passes an alpha of 1.0 and also records the color as the inspector's
 * value.
 */
@Stable
public fun Modifier.background(color: Color, shape: Shape = RectangleShape): Modifier = this then BackgroundElement(
    color = color,
    alpha = 1.0f,
    shape = shape,
    inspectorInfo = if (isDebugInspectorInfoEnabled) {
        {
            name = "background"
            value = color
            properties["color"] = color
            properties["shape"] = shape
        }
    } else NoInspectorInfo,
)
