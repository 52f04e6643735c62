// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the storage settings of the payloads sent.
package app.storage

interface Storage {
    interface Config {
        /** Payloads are sent gzip-compressed. */
        val gzip: Boolean
            get() = true
    }
}
