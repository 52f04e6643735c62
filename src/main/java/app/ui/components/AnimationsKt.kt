/*
 * Drives scroll and keyboard state for Compose screens. AutoScrollTitle checks the font scale
 * against a float resource and, above it, starts the endless scroll loop in PollingCoroutine on
 * the given ScrollState. rememberKeyboardState registers a global layout listener on the activity
 * root view and recomputes a remembered Boolean on every layout pass. The returned
 * KeyboardListenerDisposable removes that listener when the effect ends.
 */
package app.ui.components

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import kotlinx.coroutines.launch

// Keeps scrolling the text back and forth while the font scale is above the configured threshold.
@Composable
fun AutoScrollTitle(
    scrollState: ScrollState = rememberScrollState(),
) {
    val scope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    val fontSize = configuration.fontScale

    // The threshold is read with Resources.getFloat, so R.dimen.font_scaling must be a float
    // dimen. With a threshold of 1.3, a scale of 1.5 starts scrolling and 1.0 leaves the text
    // still.
    if (fontSize > floatDimensionResource(id = R.dimen.font_scaling)) {
        // Keyed on Unit, the effect starts once per entry into composition, so recompositions do
        // not stack extra loops.
        LaunchedEffect(key1 = Unit) {
            scope.launch {
                PollingCoroutine(scrollState)
            }
        }
    }
}

@Composable
fun floatDimensionResource(id: Int) = LocalContext.current.resources.getFloat(id)

@Composable
fun rememberKeyboardState(): Boolean {
    val context = LocalContext.current
    val windowManager = remember { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    val isKeyboardOpen = remember { mutableStateOf(false) }

    DisposableEffect(key1 = Unit) {
        // Keyed on Unit, the listener is registered once, and the returned disposable removes it
        // when the composable leaves composition.
        addKeyboardListener(context, isKeyboardOpen, this)
    }

    return isKeyboardOpen.value
}

private fun addKeyboardListener(
    context: Context,
    isKeyboardOpen: MutableState<Boolean>,
    disposableEffectScope: DisposableEffectScope,
): DisposableEffectResult {
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        updateKeyboardState(context, isKeyboardOpen)
    }

    // A context that is not an Activity gives a null root view, so nothing is registered and the
    // state stays false.
    val rootView = (context as? Activity)?.window?.decorView?.rootView
    rootView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)

    return KeyboardListenerDisposable(rootView, listener)
}

private fun updateKeyboardState(context: Context, isKeyboardOpen: MutableState<Boolean>) {
    (context as? Activity)?.window?.decorView?.rootView?.let { rootView ->
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.height
        // Root height 2000 with a visible bottom of 1200 gives 800, which is above 300, so the
        // keyboard is open.
        val keypadHeight = screenHeight - rect.bottom
        // The keyboard counts as open when it hides more than 15% of the root view.
        isKeyboardOpen.value = keypadHeight > (screenHeight * 0.15)
    }
}
