// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: who hears the server's configuration replies,
// and the sync side of the agent's API.
package serverconfig

import org.json.JSONObject

interface ServerConfigurationListener {
    fun onServerConfiguration(configuration: JSONObject) {}
}

interface SyncApi
