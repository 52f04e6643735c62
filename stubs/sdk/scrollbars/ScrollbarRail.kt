// Stand-in for the Compose scrollbar library that app/ui/components/Dialogs.kt calls (see Scrollbars.kt):
// the rail that follows a lazy list's scroll state.
package c5

import androidx.compose.foundation.lazy.LazyListState

object a_2 {
    object a_3 {
        object a_4 {
            class b_2(val state: LazyListState)
        }
    }
}
