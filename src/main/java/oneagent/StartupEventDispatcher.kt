/*
 * Stamps startup events with start_time and duration and hands them to a TransactionField inside
 * coroutines on the given scope. For REACT_NATIVE or FLUTTER flavors, the first event is held for
 * delayMillis and then dispatched. Every later event, and every event from other flavors, is
 * dispatched at once. The held event, job and metrics are shared between enqueueEvent and the
 * delaying coroutine, and both guard them with the instance lock.
 */
package oneagent

import L3.JsonHelper
import app.metrics.SessionInformationMetrics as SessionInformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import rum.TransactionField
import v3.InstrumentationFlavor
import y4.StringDecoder

class StartupEventDispatcher(
    private val delayMillis: Long,
    oneAgentConfiguration: AgentConfiguration,
    private val scope: CoroutineScope,
    private val dispatcher: TransactionField
) {

    private var pendingEvent: JSONObject? = null

    private var job: Job? = null

    private var dispatched = false

    private var sessionMetrics: SessionInformation? = null

    /**
     * Fixed once in init: true only for REACT_NATIVE and FLUTTER.
     */
    private val crossPlatform: Boolean

    init {
        when (oneAgentConfiguration.instrumentationFlavor) {
            InstrumentationFlavor.REACT_NATIVE, InstrumentationFlavor.FLUTTER -> crossPlatform = true
            else -> crossPlatform = false
        }
    }

    fun enqueueEvent(jsonObject: JSONObject, startTime: Long, duration: Long, sessionInformationMetrics: SessionInformation) {
        val r0: JSONObject = JsonHelper.copy(jsonObject)
        r0.put("start_time", startTime)
        r0.put("duration", duration)
        synchronized(this) {
            // Example: under FLUTTER, the first call holds its event and the second call
            // dispatches immediately, so it can reach the dispatcher before the held one.
            if (!crossPlatform || dispatched) {
                scope.launch {
                    dispatcher.dispatch(r0, sessionInformationMetrics, null)
                }
            } else {
                // The first startup event of a cross-platform agent is held back for delayMillis before dispatching.
                dispatched = true
                sessionMetrics = sessionInformationMetrics
                pendingEvent = r0
                job = scope.launch {
                    try {
                        delay(delayMillis)
                        // The label locks the dispatcher instance, because a plain this inside
                        // launch is the coroutine scope. Without it, reading pendingEvent would
                        // not be atomic with enqueueEvent.
                        synchronized(this@StartupEventDispatcher) {
                            val pending = pendingEvent
                            if (pending != null) {
                                // A cancelled job skips dispatch. The send itself runs in a
                                // separate coroutine.
                                if (isActive) {
                                    scope.launch {
                                        dispatcher.dispatch(pending, sessionInformationMetrics, null)
                                    }
                                }
                            }
                            // Clears the held state, but dispatched stays true, so no later event
                            // is ever held back.
                            reset()
                        }
                    } catch (e: Exception) {
                        StringDecoder.log("dtxDispatchingEvents", "Native startupEvent is stopped to be processed", e)
                    }
                }
            }
        }
    }

    private fun reset() {
        pendingEvent = null
        job = null
        sessionMetrics = null
    }
}
