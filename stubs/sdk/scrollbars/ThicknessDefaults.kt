// Stand-in for the Compose scrollbar library (see Scrollbars.kt): the default thickness that
// app/border/ThicknessType.kt reads.
package app.border

import androidx.compose.ui.unit.dp

object ThicknessDefaults {
    val thickness = 4.dp
}
