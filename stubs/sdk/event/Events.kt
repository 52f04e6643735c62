// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the events waiting to be sent (the sync side
// reads them as its data source) and the event queue's settings.
package event

import app.event.DataBaseDataSource
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

class EventQueue(val capacity: Int, val timeoutMillis: Long)

class EventSink : DataBaseDataSource {
    private val events = ConcurrentLinkedQueue<JSONObject>()

    fun add(event: JSONObject) {
        events.add(event)
    }

    override fun takeBatch(): List<JSONObject> = generateSequence { events.poll() }.toList()

    override fun putBack(batch: List<JSONObject>) {
        events.addAll(batch)
    }
}
