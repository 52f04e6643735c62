/*
 * Passes leftover nested scroll and fling from a Compose child to a ScrollFlingHelper, and
 * consumes nothing while disabled. For flings the helper returns the velocity it left over, and
 * the difference from available is reported as consumed.
 */
package app.scroll

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import app.flags.FeatureFlags

class FlingNestedScrollConnection(
    val delegate: ScrollFlingHelper,
    private var enabled: Boolean
) : NestedScrollConnection {

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (!enabled) return Offset.Zero
        return delegate.performScroll(available)
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (!enabled)  return Velocity.Zero
        val velocityLeft = when {
            // With the flag on and the helper already flinging, no new fling starts and all
            // available velocity counts as consumed.
            FeatureFlags.checkFlingInProgress -> {
                if (delegate.isFlinging()) {
                    Velocity.Zero
                } else delegate.fling(available)
            }
            else -> delegate.fling(available)
        }
        // Available (0, 1000) with (0, 300) left over reports (0, 700).
        return available - velocityLeft
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
