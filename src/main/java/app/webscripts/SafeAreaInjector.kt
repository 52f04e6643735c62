/*
 * Writes the top system-bar inset into the page's --safe-area-inset-top CSS variable. It does
 * nothing when the view is null or has no root insets yet.
 */
package app.webscripts

import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object SafeAreaInjector {
    fun applySafeAreaInsets(view: WebView?) {
        val rootWindowInsets =
            view?.let {
                ViewCompat.getRootWindowInsets(it)
            }

        rootWindowInsets?.let { insets ->
            val rootInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val density =
                view?.context
                    ?.resources
                    ?.displayMetrics
                    ?.density ?: 1f
            // Dividing by density converts pixels to dp, so 96 px at density 3.0 becomes "32px".
            // toInt truncates any fraction, and the density falls back to 1 when it cannot be
            // read.
            val top = "${(rootInsets.top / density).toInt()}px"
            view?.evaluateJavascript(
                """
                document.documentElement.style.setProperty('--safe-area-inset-top', '$top');
            """.trimIndent(),
                null,
            )
        }
    }
}
