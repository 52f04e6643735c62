/*
 * Builds a session component from one session event sink and a view tracker factory built around
 * that sink. Both use the same time provider and session information, and the startup dispatcher
 * goes only to the view tracker factory.
 */
package agent

import android.app.Application
import agent.RumComponentFactory
import components.SessionComponent
import components.SessionEventSink
import oneagent.StartupEventDispatcher
import rum.TransactionField
import time.TimeProvider
import viewtracking.ViewTrackerFactory

class SessionComponentFactory(
    private val timeProvider: TimeProvider,
    private val application: Application,
    private val rumEventDispatcher: TransactionField,
    private val rumStartupEventDispatcher: StartupEventDispatcher,
    private val sessionInformationProvider: TransactionType,
) {
    fun createSessionComponents(): SessionComponent {
        val sessionEventSink = SessionEventSink(
            timeProvider,
            rumEventDispatcher,
            sessionInformationProvider
        )
        // The event handler is passed as a lambda, so RumComponentFactory gets it from the sink
        // each time it invokes the lambda, not once here.
        val viewTrackerFactory = RumComponentFactory(
            timeProvider,
            ViewTrackerFactory(),
            rumStartupEventDispatcher,
            sessionInformationProvider,
            { sessionEventSink.eventHandler() }
        )
        return SessionComponent(viewTrackerFactory, sessionEventSink, application)
    }
}
