// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the beacon address batches go to.
package app.endpoint

class EndpointUrl(val url: String)
