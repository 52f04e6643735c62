// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the shared storage settings (gzip on).
package app.gzip

import app.storage.Storage

class GzipStorageProvider private constructor() {
    private val config = object : Storage.Config {}

    fun storageConfig(): Storage.Config = config

    companion object {
        private val instance = GzipStorageProvider()

        fun getInstance() = instance
    }
}
