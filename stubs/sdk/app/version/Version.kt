// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the agent version sent with each batch, and the
// clock that stamps the batch's send time.
package app.version

class VersionInfo(val version: String)

class VersionRepository(val version: String, val clock: () -> Long, val writeAsJson: Boolean)
