/*
 * Builds the metrics cache and its uploader over one shared metrics repository and coroutine
 * scope. The uploader gets a composite listener that passes cache events to the locator's cache
 * listener and to a device info collector.
 */
package agent

import android.content.Context
import device.PackageInfoProvider
import kotlinx.coroutines.CoroutineScope
import app.metrics.DeviceInfoCollector
import app.metrics.MetricsCache
import metrics.MetricsUploader
import repository.MetricsRepository

class CacheComponentFactory(
    private val context: Context,
    private val secondGenServiceLocator: SecondGenServiceLocator,
    private val metricsRepository: MetricsRepository,
    private val coroutineScope: CoroutineScope
) {
    fun createCache(): MetricsCache = MetricsCache(
        metricsRepository
    )

    fun createUploader(): MetricsUploader = MetricsUploader(
        secondGenServiceLocator.sessionInformationProvider(),
        createCompositeListener(),
        metricsRepository,
        coroutineScope = coroutineScope
    )

    /**
     * Each call builds a new composite and a new DeviceInfoCollector. The locator's listener is
     * first in the list, so it is notified before the collector.
     */
    fun createCompositeListener(): BinderInterface {
        val listeners = listOf(
            secondGenServiceLocator.cacheListener(),
            createCacheListener()
        )
        return CompositeCacheListener(listeners)
    }

    fun createCacheListener(): BinderInterface {
        return DeviceInfoCollector(PackageInfoProvider(context), context)
    }
}
