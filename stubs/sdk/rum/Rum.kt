// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the RUM side: the dispatcher that completes each
// event with the ids, the app and the metrics cache and hands it to the event sink, the session id
// source, and the agent's API.
package rum

import app.metrics.MetricsCache
import app.metrics.SessionInformationMetrics
import customization.CustomizationProvider
import event.EventQueue
import event.EventSink
import ids.IdProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import metrics.MetricsUploader
import monitor.Monitor
import oneagent.AgentConfiguration
import org.json.JSONObject
import repository.ActivityTracker
import repository.StorageRepository
import state.StateTracker
import time.TimeProvider
import app.syncmanager.SyncManager
import java.util.concurrent.atomic.AtomicLong
import L3.JsonHelper

interface TransactionField {
    fun dispatch(event: JSONObject, sessionInformation: SessionInformationMetrics, extra: Any?)
}

class SessionIdProvider : IdProvider {
    private val last = AtomicLong()

    override fun nextId(): Long = last.incrementAndGet()
}

class RumEventDispatcher(
    private val configuration: AgentConfiguration,
    private val timeProvider: TimeProvider,
    private val eventSink: EventSink,
    private val cacheStore: MetricsCache,
    private val scope: CoroutineScope,
    private val idProvider: IdProvider,
    activityTracker: ActivityTracker,
    stateTracker: StateTracker,
    private val customization: CustomizationProvider
) : TransactionField {

    override fun dispatch(event: JSONObject, sessionInformation: SessionInformationMetrics, extra: Any?) {
        if (!customization.tryRecord()) return
        scope.launch {
            cacheStore.loadMetrics()
            val record = JsonHelper.copy(event)
            if (!record.has("timestamp")) record.put("timestamp", timeProvider.millisSinceEpoch())
            record.put("event.id", idProvider.nextId())
            record.put("app.id", configuration.applicationId)
            record.put("app.version", configuration.version)
            record.put("instance.id", sessionInformation.instanceId)
            record.put("session.id", sessionInformation.sessionId)
            record.put("device.manufacturer", cacheStore.deviceManufacturer)
            record.put("device.model", cacheStore.deviceModel)
            record.put("device.is_rooted", cacheStore.isRooted)
            record.put("device.orientation", cacheStore.orientation)
            record.put("os.name", cacheStore.platform)
            record.put("os.version", cacheStore.osVersion)
            record.put("app.package", cacheStore.packageName)
            record.put("network.connection", cacheStore.connectionType)
            eventSink.add(record)
        }
    }
}

interface AgentApi

class AgentApiImpl(
    syncManager: SyncManager,
    monitor: Monitor,
    metricsUploader: MetricsUploader,
    cacheStore: MetricsCache,
    eventSink: EventSink,
    activityTracker: ActivityTracker,
    storageRepository: StorageRepository,
    eventQueue: EventQueue,
    scope: CoroutineScope
) : AgentApi
