// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the maker of view events.
package viewtracking

import org.json.JSONObject

class ViewTrackerFactory {
    fun viewEvent(name: String, startMillis: Long): JSONObject =
        JSONObject().put("event.kind", "view").put("view.name", name).put("start_time", startMillis)

    fun startupEvent(name: String): JSONObject =
        JSONObject().put("event.kind", "app_start").put("view.name", name)
}
