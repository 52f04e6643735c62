// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the sync manager: runs the schedule on the given
// scope from its creation until stop, and records each batch sent (time and size).
package app.syncmanager

import app.datastore.DataStoreSource
import app.event.DataBaseDataSource
import app.scheduler.SyncScheduler
import app.server.ServerDataListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import time.TimeProvider
import java.util.concurrent.CopyOnWriteArrayList

interface SyncManager {
    fun stop()
}

class SyncTransactionStore(private val db: DataBaseDataSource, private val time: TimeProvider) {
    val sent = CopyOnWriteArrayList<Pair<Long, Int>>()

    fun record(batchSize: Int) {
        sent.add(time.millisSinceEpoch() to batchSize)
    }
}

class SyncManagerImpl(
    storedSynchronization: DataStoreSource,
    dispatcher: CoroutineDispatcher,
    schedulerAsync: SyncScheduler,
    transactionField: SyncTransactionStore,
    serverDataListener: ServerDataListener,
    scope: CoroutineScope
) : SyncManager {
    private val job = scope.launch(dispatcher) {
        schedulerAsync.run { batch ->
            val reply = storedSynchronization.send(batch)
            if (reply != null) {
                transactionField.record(batch.size)
                serverDataListener.onServerData(reply)
            }
            reply != null
        }
    }

    override fun stop() {
        job.cancel()
    }
}
