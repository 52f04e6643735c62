/*
 * Registers itself with the Application as activity lifecycle callbacks, but only while agent
 * configuration is enabled, and mirrors the resumed activity's class name into the view context,
 * clearing it on pause. The registered flag stops a second registerCallbacks from adding the same
 * instance twice.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import oneagent.AgentConfiguration
import app.viewcontext.ViewContextApi

class ActivityCallbackRegistrar(
    private val viewContextApi: ViewContextApi,
    private val application: Application,
    private val agentConfiguration: AgentConfiguration,
) : LifecycleCallbacksBase() {

    private var registered = false

    fun registerCallbacks() {
        if (agentConfiguration.isEnabled() && !registered) {
            application.registerActivityLifecycleCallbacks(this)
            registered = true
        }
    }

    fun unregisterCallbacks() {
        // Unregisters without checking the flag, so calling this when nothing was registered still
        // resets registered to false.
        application.unregisterActivityLifecycleCallbacks(this)
        registered = false
    }

    override fun onActivityPaused(activity: Activity) {
        viewContextApi.clear()
    }

    override fun onActivityResumed(activity: Activity) {
        val className = activity.componentName.className
        viewContextApi.setCurrentActivity(className)
    }
}
