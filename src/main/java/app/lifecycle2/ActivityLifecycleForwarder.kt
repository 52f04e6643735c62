/*
 * Turns activity lifecycle callbacks into startup milestones and visibility updates. The
 * pre-create, pre-start and post-resume hooks, which the platform only calls on API 29 and later,
 * each record one startup event. Start, pause and stop go to the visibility manager, keyed by
 * activity.keyOf().
 */
package app.lifecycle2

import android.app.Activity
import android.os.Bundle
import app.startup.ActivityEvent
import app.tracking.StartupManager
import app.tracking.VisibilityManager
import app.tracking.keyOf

class ActivityLifecycleForwarder(
    private val startupManager: StartupManager,
    private val visibilityManager: VisibilityManager,
) : LifecycleCallbacksBase() {

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        startupManager.record(ActivityEvent.ACTIVITY_CREATE)
    }

    override fun onActivityPreStarted(activity: Activity) {
        startupManager.record(ActivityEvent.ACTIVITY_START)
    }

    override fun onActivityPostResumed(activity: Activity) {
        startupManager.record(ActivityEvent.ACTIVITY_RESUMED)
    }

    override fun onActivityStarted(activity: Activity) {
        visibilityManager.onStarted(activity.keyOf())
    }

    override fun onActivityPaused(activity: Activity) {
        visibilityManager.onPaused(activity.keyOf())
    }

    override fun onActivityStopped(activity: Activity) {
        // Passing isChangingConfigurations lets the visibility manager tell a stop caused by
        // recreation, such as rotation, from a real exit.
        visibilityManager.onStopped(activity.keyOf(), activity.isChangingConfigurations)
    }
}
