/*
 * Passes each cache creation and destruction event to a fixed list of listeners, in list order.
 */
package agent

import app.metrics.MetricsCache

class CompositeCacheListener(private val delegates: List<BinderInterface>) : BinderInterface {

    override fun onCacheCreated(cache: MetricsCache) {
        delegates.forEach { it.onCacheCreated(cache) }
    }

    override fun onCacheDestroyed(cache: MetricsCache) {
        delegates.forEach { it.onCacheDestroyed(cache) }
    }
}
