// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the core's stores. The metrics store keeps the
// last metrics cache that the uploader filled; the others hold nothing the app reads.
package repository

import app.metrics.MetricsCache

class MetricsRepository {
    @Volatile
    private var stored: MetricsCache? = null

    fun store(cache: MetricsCache) {
        stored = cache
    }

    suspend fun fetchMetrics(): MetricsCache? = stored
}

class ActivityTracker

class StorageRepository

class MonitoringRepository
