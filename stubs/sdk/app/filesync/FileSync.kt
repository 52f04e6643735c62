// Stand-in of the monitoring agent's sync backend (outside code that can't be had), with only the members
// app/sync/SyncManagerFactory and the agent core call: the batch's wire form and its upload. A batch is
// one JSON object: the send time (a placeholder until it is sent), the agent version and the events.
// It is posted to the beacon address, gzip-compressed when the storage settings say so; the reply's
// body is returned, null when the upload fails.
package app.filesync

import app.endpoint.EndpointUrl
import app.gzip.compressGzip
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class SyncSerializer {
    fun serialize(events: List<JSONObject>, version: String): String =
        "{\"dt.send_timestamp\":%%SEND_NOW%%,\"agent.version\":" + JSONObject.quote(version) +
            ",\"events\":" + JSONArray(events) + "}"
}

class FileSyncProvider(private val endpoint: EndpointUrl, val serializer: SyncSerializer) {
    fun post(payload: String, gzip: Boolean): String? = try {
        val connection = URL(endpoint.url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        if (gzip) connection.setRequestProperty("Content-Encoding", "gzip")
        connection.outputStream.use { it.write(if (gzip) payload.compressGzip() else payload.toByteArray()) }
        if (connection.responseCode / 100 == 2) connection.inputStream.bufferedReader().use { it.readText() } else null
    } catch (e: IOException) {
        null
    }
}
