package base

import androidx.compose.runtime.Composable

/** What a screen shows by default: nothing of its own (a screen over a web page shows the page). */
object ScreenDefaults {
    fun content(): @Composable () -> Unit = {}
}
