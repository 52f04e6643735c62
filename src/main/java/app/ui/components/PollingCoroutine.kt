/*
 * Runs a back-and-forth scroll animation on a ScrollState until its coroutine is cancelled, first
 * easing back to the start.
 */
package app.ui.components

import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState

suspend fun PollingCoroutine(scrollState: ScrollState) {
    scrollState.animateScrollTo(
        value = 0,
        animationSpec = tween(
            delayMillis = 1000,
            durationMillis = 5000,
            easing = EaseInOutCubic
        )
    )

    // Each leg waits 1000 ms, then animates for 5000 ms, so one round trip takes 12 s. maxValue is
    // read again on each pass, and when it is 0, both legs stay in place.
    while (true) {
        scrollState.animateScrollTo(
            value = scrollState.maxValue,
            animationSpec = tween(
                delayMillis = 1000,
                durationMillis = 5000,
                easing = EaseInOutCubic
            )
        )
        scrollState.animateScrollTo(
            value = 0,
            animationSpec = tween(
                delayMillis = 1000,
                durationMillis = 5000,
                easing = EaseInOutCubic
            )
        )
    }
}
