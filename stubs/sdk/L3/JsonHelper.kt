// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the JSON helper.
package L3

import org.json.JSONObject

object JsonHelper {
    fun copy(json: JSONObject): JSONObject = JSONObject(json.toString())
}
