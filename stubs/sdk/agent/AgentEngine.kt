// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the service locator that hands the core its
// session information, cache listener and logger; the view tracking of the RUM side; and the core's
// settings, read from its configuration.
package agent

import app.metrics.MetricsCache
import app.metrics.SessionInformationMetrics
import logging.AgentLog
import oneagent.AgentConfiguration
import oneagent.StartupEventDispatcher
import org.json.JSONObject
import time.TimeProvider
import viewtracking.ViewTrackerFactory
import kotlin.random.Random

/** Gives the current session's information. */
fun interface TransactionType {
    fun current(): SessionInformationMetrics
}

/** One visitor (a random instance id) in its first session, for as long as the locator lives. */
open class SecondGenServiceLocator {
    private val session = SessionInformationMetrics(Random.nextLong(1, Long.MAX_VALUE), 1, 1, true, false, true)
    private val listener = object : BinderInterface {
        override fun onCacheCreated(cache: MetricsCache) {}
        override fun onCacheDestroyed(cache: MetricsCache) {}
    }

    open fun sessionInformationProvider(): TransactionType = TransactionType { session }

    open fun cacheListener(): BinderInterface = listener

    open fun logger(): AgentLog = AgentLog
}

/**
 * Turns each activity shown into a view event; the first one also becomes the app-start event,
 * timed from this factory's creation.
 */
class RumComponentFactory(
    private val timeProvider: TimeProvider,
    private val viewTrackerFactory: ViewTrackerFactory,
    private val startupEventDispatcher: StartupEventDispatcher,
    private val sessionInformationProvider: TransactionType,
    private val eventHandler: () -> (JSONObject) -> Unit
) {
    private val createdAt = timeProvider.millisSinceEpoch()
    private var started = false

    @Synchronized
    fun onViewShown(name: String) {
        val now = timeProvider.millisSinceEpoch()
        if (!started) {
            started = true
            startupEventDispatcher.enqueueEvent(viewTrackerFactory.startupEvent(name), createdAt, now - createdAt,
                sessionInformationProvider.current())
        }
        eventHandler()(viewTrackerFactory.viewEvent(name, now))
    }
}

internal fun AgentConfiguration.eventLimit(): Int = eventThrottlingLimit

internal fun AgentConfiguration.eventQueueCapacity(): Int = eventThrottlingLimit

internal fun AgentConfiguration.eventQueueTimeout(): Long = 60_000L

internal fun AgentConfiguration.monitoringConfiguration(): Boolean = isAnrReporting

internal fun AgentConfiguration.monitoringSettings(): Boolean = isNativeCrashReporting
