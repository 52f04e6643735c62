/*
 * Wraps a delta-consuming lambda as a Compose ScrollableState, with a remembered variant that
 * keeps one state across recompositions.
 */
package app.scroll

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * The lambda gets each scroll delta and returns how much of it was consumed.
 */
fun asScrollableState(
    consumeScrollDelta: (Float) -> Float
): ScrollableState = ScrollableState(consumeScrollDelta)

@Composable
fun rememberScrollableState(
    consumeScrollDelta: (Float) -> Float
): ScrollableState {
    // The state is created once; it always calls the latest lambda.
    val lambdaState = rememberUpdatedState(consumeScrollDelta)
    return remember { asScrollableState { delta -> lambdaState.value.invoke(delta) } }
}
