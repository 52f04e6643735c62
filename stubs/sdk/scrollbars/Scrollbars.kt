// Stand-in for the Compose scrollbar library that app/ui/components/Dialogs.kt calls (not served on
// the reachable registries). Only the members that Dialogs.kt calls, under the names it calls them by:
// S4.a_2.a(config) draws a vertical scrollbar thumb for a LazyListState, in the given colour, inside
// the given padding, sized and placed by the part of the list that is visible.
package S4

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/** The scrollbar's layout (direction, padding, thumb colour) and the list it follows. */
class b_2(val layoutConfiguration: U4.a_2, val rail: c5.a_2.a_3.a_4.b_2)

object a_2 {
    @Composable
    fun a(config: b_2) {
        val layout = config.layoutConfiguration
        val info = config.rail.state.layoutInfo
        val total = info.totalItemsCount
        val visible = info.visibleItemsInfo
        Canvas(modifier = Modifier.fillMaxSize().padding(layout.contentPadding)) {
            // Nothing to show while the list is empty or entirely on screen.
            if (total == 0 || visible.isEmpty() || visible.size >= total) return@Canvas
            val thumbHeight = size.height * visible.size / total
            val top = (size.height - thumbHeight) * visible.first().index / (total - visible.size).coerceAtLeast(1)
            drawRect(layout.bubbleConfig.color, topLeft = Offset(0f, top.coerceIn(0f, size.height - thumbHeight)), size = Size(size.width, thumbHeight))
        }
    }
}
