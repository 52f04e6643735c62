// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: who hears the beacon server's reply.
package app.server

interface ServerDataListener {
    fun onServerData(reply: String)
}
