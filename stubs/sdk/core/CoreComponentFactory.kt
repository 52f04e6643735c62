// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the core components, one of each.
package core

import android.content.Context
import event.EventSink
import kotlinx.coroutines.CoroutineScope
import repository.ActivityTracker
import repository.MetricsRepository
import repository.MonitoringRepository
import repository.StorageRepository
import state.StateTracker

class CoreComponentFactory(context: Context, scope: CoroutineScope) {
    private val eventSink = EventSink()
    private val activityTracker = ActivityTracker()
    private val storageRepository = StorageRepository()
    private val stateTracker = StateTracker()
    private val metricsRepository = MetricsRepository()
    private val monitoringRepository = MonitoringRepository()

    fun eventSink() = eventSink
    fun activityTracker() = activityTracker
    fun storageRepository() = storageRepository
    fun stateTracker() = stateTracker
    fun metricsRepository() = metricsRepository
    fun monitoringRepository() = monitoringRepository

    fun tearDown() {
        eventSink.takeBatch()
    }
}
