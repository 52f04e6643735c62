/*
 * Removes a global layout listener from the view's tree observer when Compose disposes the effect;
 * with a null view, dispose does nothing.
 */
package app.ui.components

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

class KeyboardListenerDisposable(
    private val view: View?,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    }
}
