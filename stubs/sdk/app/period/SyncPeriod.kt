// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the time between two syncs.
package app.period

class SyncPeriod private constructor(val millis: Long) {
    companion object {
        fun of(seconds: Int) = SyncPeriod(seconds * 1000L)
    }
}
