// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the metrics uploader. Once made, it has the cache
// listeners fill a fresh metrics cache (device, network, orientation) and keeps it in the metrics
// store, where the shared cache loads it from.
package metrics

import agent.BinderInterface
import agent.TransactionType
import app.metrics.MetricsCache
import kotlinx.coroutines.CoroutineScope
import repository.MetricsRepository

class MetricsUploader(
    sessionInformationProvider: TransactionType,
    listener: BinderInterface,
    metricsRepository: MetricsRepository,
    coroutineScope: CoroutineScope
) {
    init {
        val cache = MetricsCache(metricsRepository)
        listener.onCacheCreated(cache)
        metricsRepository.store(cache)
    }
}
