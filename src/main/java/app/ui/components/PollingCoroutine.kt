package app.ui.components

import c0.J_2
import c0.tween
import d0.ScrollState

/**
 * Never returns and ends only when cancelled. Each leg waits 1000 ms and then animates for 5000
 * ms, so a full cycle takes 12 s.
 */
suspend fun PollingCoroutine(scrollState: ScrollState) {
    scrollState.animateScrollTo(
        value = 0,
        animationSpec = tween(
            delayMillis = 1000,
            durationMillis = 5000,
            easing = J_2.m()
        )
    )

    while (true) {
        scrollState.animateScrollTo(
            value = scrollState.maxValue,
            animationSpec = tween(
                delayMillis = 1000,
                durationMillis = 5000,
                easing = J_2.m()
            )
        )
        scrollState.animateScrollTo(
            value = 0,
            animationSpec = tween(
                delayMillis = 1000,
                durationMillis = 5000,
                easing = J_2.m()
            )
        )
    }
}
