// Stand-in for the Compose scrollbar library that app/ui/components/Dialogs.kt calls (see Scrollbars.kt):
// its layout configuration, thumb colour and list rail, under the names Dialogs.kt calls them by.
package U4

import androidx.compose.foundation.layout.PaddingValues

enum class d_2 { Vertical }

class a_2(val scrollDirection: d_2, val contentPadding: PaddingValues, val bubbleConfig: V4.a_2)
