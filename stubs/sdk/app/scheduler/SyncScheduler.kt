// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the sync schedule: once a period, while a beacon
// address is set, the waiting events go out as one batch; a batch that fails waits for the next turn.
package app.scheduler

import app.event.ActiveEndpoint
import app.event.DataBaseDataSource
import app.period.SyncPeriod
import kotlinx.coroutines.delay
import org.json.JSONObject
import time.TimeProvider

class SyncScheduler(
    private val activeEndpoint: ActiveEndpoint,
    private val databaseDataSource: DataBaseDataSource,
    private val periodDelay: SyncPeriod,
    private val timeProvider: TimeProvider
) {
    suspend fun run(sync: (List<JSONObject>) -> Boolean) {
        while (true) {
            delay(periodDelay.millis)
            if (activeEndpoint.current().isEmpty()) continue
            val batch = databaseDataSource.takeBatch()
            if (batch.isNotEmpty() && !sync(batch)) databaseDataSource.putBack(batch)
        }
    }
}
