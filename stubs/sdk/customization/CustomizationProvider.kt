// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the event throttle: at most limit events in each
// window of windowSeconds; when a window ends with events dropped, onDropped hears how many.
package customization

import kotlinx.coroutines.CoroutineScope
import time.TimeProvider

class CustomizationProvider(
    private val timeProvider: TimeProvider,
    private val limit: Int,
    private val windowSeconds: Int,
    reportSeconds: Int,
    scope: CoroutineScope,
    private val onDropped: (Int) -> Unit
) {
    private var windowStart = timeProvider.millisSinceEpoch()
    private var count = 0
    private var dropped = 0

    @Synchronized
    fun tryRecord(): Boolean {
        val now = timeProvider.millisSinceEpoch()
        if (now - windowStart >= windowSeconds * 1000L) {
            if (dropped > 0) onDropped(dropped)
            windowStart = now
            count = 0
            dropped = 0
        }
        if (count >= limit) {
            dropped++
            return false
        }
        count++
        return true
    }
}
