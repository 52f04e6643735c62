// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the session's view tracking. The component follows
// the activities of the application and has the view tracker make an event of each one resumed; the
// sink hands those events, with the current session, to the RUM dispatcher.
package components

import agent.RumComponentFactory
import agent.TransactionType
import android.app.Activity
import android.app.Application
import app.lifecycle2.LifecycleCallbacksBase
import org.json.JSONObject
import rum.TransactionField
import time.TimeProvider

class SessionEventSink(
    private val timeProvider: TimeProvider,
    private val dispatcher: TransactionField,
    private val sessionInformationProvider: TransactionType
) {
    fun eventHandler(): (JSONObject) -> Unit = { event ->
        if (!event.has("timestamp")) event.put("timestamp", timeProvider.millisSinceEpoch())
        dispatcher.dispatch(event, sessionInformationProvider.current(), null)
    }
}

class SessionComponent(
    private val viewTrackerFactory: RumComponentFactory,
    private val sessionEventSink: SessionEventSink,
    application: Application
) : LifecycleCallbacksBase() {
    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        viewTrackerFactory.onViewShown(activity.componentName.className)
    }
}
