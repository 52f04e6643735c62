package collector

import app.metrics.MetricsCache

/**
 * Fills a metrics cache from the device. As a cache listener it fills each cache once it is created.
 */
interface BinderInterface : agent.BinderInterface {
    fun fillNetworkAndOrientation(cache: MetricsCache)

    fun fillDeviceInfo(cache: MetricsCache)

    override fun onCacheCreated(cache: MetricsCache) {
        fillDeviceInfo(cache)
        fillNetworkAndOrientation(cache)
    }

    override fun onCacheDestroyed(cache: MetricsCache) {}
}
