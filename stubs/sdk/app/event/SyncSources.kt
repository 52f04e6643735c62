// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: where the beacon address comes from, and the
// store of the events waiting to be sent.
package app.event

import org.json.JSONObject

fun interface ActiveEndpoint {
    fun current(): String
}

interface DataBaseDataSource {
    /** Takes every event waiting. */
    fun takeBatch(): List<JSONObject>

    /** Returns a batch that could not be sent. */
    fun putBack(batch: List<JSONObject>)
}
