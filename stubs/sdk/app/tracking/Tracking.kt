// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members
// app/lifecycle2/ActivityLifecycleForwarder calls: the startup recorder, which keeps each startup phase
// with its time, and the visibility tracker, which records nothing here.
package app.tracking

import android.app.Activity
import app.startup.ActivityEvent
import app.startup.AppStartupPhaseWithTiming
import time.TimeProvider
import java.util.concurrent.CopyOnWriteArrayList

/** An activity's key: its class name and instance. */
fun Activity.keyOf(): String = "${componentName.className}@${System.identityHashCode(this)}"

class StartupManager(private val timeProvider: TimeProvider) {
    val phases = CopyOnWriteArrayList<AppStartupPhaseWithTiming>()

    fun record(event: ActivityEvent) {
        phases.add(AppStartupPhaseWithTiming(event, timeProvider.millisSinceEpoch()))
    }
}

class VisibilityManager {
    fun onStarted(key: String) {}

    fun onPaused(key: String) {}

    fun onStopped(key: String, changingConfigurations: Boolean) {}
}
