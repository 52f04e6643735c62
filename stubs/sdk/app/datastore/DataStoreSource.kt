// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the sending of one batch: nothing is sent while
// the device is offline; the send time is stamped into the payload as it leaves.
package app.datastore

import app.filesync.FileSyncProvider
import app.storage.Storage
import app.version.VersionInfo
import app.version.VersionRepository
import network.NetworkConnectivityChecker
import org.json.JSONObject
import payload.SendTimestamp

class DataStoreSource(
    private val gzipStorage: Storage.Config,
    private val versionInfo: VersionInfo,
    private val repository: VersionRepository,
    private val fileSyncProvider: FileSyncProvider,
    private val connectivityChecker: NetworkConnectivityChecker
) {
    fun send(batch: List<JSONObject>): String? {
        if (connectivityChecker.currentNetworkState() == null) return null
        val payload = fileSyncProvider.serializer.serialize(batch, versionInfo.version)
        return fileSyncProvider.post(SendTimestamp.replaceSendNow(payload, repository.clock()), gzipStorage.gzip)
    }
}
