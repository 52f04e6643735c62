/*
 * Replacement of the bank's system-state server, the API that LgtRestApi calls, for the tests and
 * the start command: an okhttp MockWebServer on 127.0.0.1 that keeps maintenance windows and the
 * minimum app and OS versions. GET .../maintenance-messages answers the windows open at the time of
 * the request, in the language of its Accept-Language header (English when the window has no text
 * in it); GET .../min-version answers the versions as {"cdn":..,"android":{"minVersion","minOSVersion"}}.
 */
package host.systemstate

import com.google.gson.Gson
import java.net.InetAddress
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class SystemStateServer : Dispatcher() {

    /** A maintenance window: its texts by language, and whether the system stays usable during it. */
    class Window(val from: Instant, val to: Instant, val systemAvailable: Boolean, val texts: Map<String, String>, val location: String = "all")

    val windows = CopyOnWriteArrayList<Window>()
    /** the oldest app version still served; by default the app's own (the manifest's versionName) */
    @Volatile var minVersion = "1.0"
    @Volatile var minOSVersion = 26
    @Volatile var cdn = false

    private val server = MockWebServer().also { it.dispatcher = this }

    /** Starts on 127.0.0.1; returns the (maintenance messages URL, minimum version URL) for the app's settings. */
    fun start(): Pair<String, String> {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val base = "http://127.0.0.1:${server.port}/system-state"
        return "$base/maintenance-messages" to "$base/min-version"
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.method != "GET") return MockResponse().setResponseCode(405)
        return when (request.requestUrl!!.pathSegments.last()) {
            "maintenance-messages" -> json(mapOf("data" to messages(request.getHeader("Accept-Language") ?: "en")))
            "min-version" -> json(mapOf("cdn" to cdn, "android" to mapOf("minVersion" to minVersion, "minOSVersion" to minOSVersion)))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun messages(acceptLanguage: String): List<Map<String, Any>> {
        val now = Instant.now()
        val language = acceptLanguage.substringBefore(',').substringBefore('-').trim()
        return windows.filter { !now.isBefore(it.from) && now.isBefore(it.to) }.map { window ->
            val lang = if (window.texts.containsKey(language)) language else "en"
            mapOf("type" to "maintenance-message", "attributes" to mapOf(
                "language" to lang, "location" to window.location, "text" to (window.texts[lang] ?: ""),
                "systemAvailable" to window.systemAvailable, "validFrom" to window.from.toString(), "validTo" to window.to.toString()))
        }
    }

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(body))
}
