package agent

import app.metrics.MetricsCache

/**
 * Told when a metrics cache is made and when it is dropped.
 */
interface BinderInterface {
    fun onCacheCreated(cache: MetricsCache)

    fun onCacheDestroyed(cache: MetricsCache)
}
