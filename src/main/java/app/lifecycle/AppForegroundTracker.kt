/*
 * Tracks whether the app has any started activity by counting start and stop callbacks and setting
 * a foreground flag only when that count crosses zero. The other callbacks only log. The flag
 * lives in the companion object, so isInForeground() reads it without an instance.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.AppLogger

class AppForegroundTracker : Application.ActivityLifecycleCallbacks {
    // Number of started activities; the app is in the foreground while it is above zero.
    private var activityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLogger.log("Activity created")
    }
    override fun onActivityStarted(activity: Activity) {
        // Only the step from 0 to 1 sets the flag: starting A moves 0 to 1 and marks foreground,
        // and starting B then moves 1 to 2 with no change.
        if (activityCount == 0) {
            AppLogger.log("App is in foreground")
            isForeground = true
        }
        activityCount++
    }
    override fun onActivityResumed(activity: Activity) {
        AppLogger.log("Activity resumed")
    }
    override fun onActivityPaused(activity: Activity) {
        AppLogger.log("Activity paused")
    }
    override fun onActivityStopped(activity: Activity) {
        // The count is lowered before the check so that the last stop reaches zero: stopping A
        // leaves 1, and stopping B leaves 0 and marks background.
        activityCount--
        if (activityCount == 0) {
            AppLogger.log("App is in background")
            isForeground = false
        }
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppLogger.log("Activity save instance")
    }
    override fun onActivityDestroyed(activity: Activity) {
        AppLogger.log("Activity destroyed")
    }

    companion object {

        private val instance = AppForegroundTracker()
        private var isForeground: Boolean = false
        fun getInstance() = instance

        fun isInForeground(): Boolean {
            return isForeground
        }
    }
}
