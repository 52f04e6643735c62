// Stand-in for the Compose scrollbar library (see Scrollbars.kt): the config types that
// ui/scrollbars/ScrollbarsConfig.kt names, with the defaults it reads.
package ui.scrollbars

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import app.fraction.Extent
import app.ui.layout.LayoutStyle
import ui.scrollbars.layercontent.ScrollbarsLayerContentType
import ui.scrollbars.visibility.ScrollbarsVisibility

enum class ScrollbarsOrientation { Vertical, Horizontal }

/** The side of the scrolled content the scrollbar stands on. */
enum class ScrollbarsGravity { Start, End }

object ScrollbarsDefaults {
    val gravity = ScrollbarsGravity.End
    val paddingValues = PaddingValues(0.dp)
    val sizeType: Extent = Extent.Full
    val layersType: LayoutStyle = LayoutStyle.Default
    val backgroundLayerContentType: ScrollbarsLayerContentType = ScrollbarsLayerContentType.Default
    val knobLayerContentType: ScrollbarsLayerContentType = ScrollbarsLayerContentType.Default
    val visibilityType: ScrollbarsVisibility = ScrollbarsVisibility.Default
}
