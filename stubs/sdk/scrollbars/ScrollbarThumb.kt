// Stand-in for the Compose scrollbar library that app/ui/components/Dialogs.kt calls (see Scrollbars.kt):
// the thumb's colour.
package V4

import androidx.compose.ui.graphics.Color

class a_2(val color: Color)
