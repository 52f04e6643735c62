/*
 * Immutable scrollbar settings in which only orientation is required; every other field defaults
 * to the matching ScrollbarsDefaults value, so callers override just what differs.
 */
package ui.scrollbars

import app.fraction.Extent
import app.ui.layout.LayoutStyle
import androidx.compose.foundation.layout.PaddingValues
import ui.scrollbars.layercontent.ScrollbarsLayerContentType
import ui.scrollbars.visibility.ScrollbarsVisibility

/**
 * As a data class, copy() makes variants and equality compares all nine fields.
 */
data class ScrollbarsConfig(
    val orientation: ScrollbarsOrientation,
    val gravity: ScrollbarsGravity = ScrollbarsDefaults.gravity,
    val isReverseLayout: Boolean = false,
    val paddingValues: PaddingValues = ScrollbarsDefaults.paddingValues,
    val sizeType: Extent = ScrollbarsDefaults.sizeType,
    val layersType: LayoutStyle = ScrollbarsDefaults.layersType,
    val backgroundLayerContentType: ScrollbarsLayerContentType =
        ScrollbarsDefaults.backgroundLayerContentType,
    val knobLayerContentType: ScrollbarsLayerContentType =
        ScrollbarsDefaults.knobLayerContentType,
    val visibilityType: ScrollbarsVisibility = ScrollbarsDefaults.visibilityType,
)
