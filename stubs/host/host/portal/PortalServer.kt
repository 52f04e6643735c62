/*
 * Replacement of the bank's portal server for the tests: an okhttp MockWebServer on 127.0.0.1. Its
 * page (GET .../portal/) opens a session and sets the session cookie and the anti-forgery token
 * cookie (XSRF-TOKEN); the document service (GET .../rest/documentsafe/eDocData?id=..) answers a
 * stored document, with its media type and file name, only to a request carrying that session
 * cookie and the token in the X-XSRF-TOKEN header; any other request gets 401.
 */
package host.portal

import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class PortalServer : Dispatcher() {

    /** quoted: the file name as a quoted string in the Content-Disposition header, else as a bare token. */
    class Document(val bytes: ByteArray, val mediaType: String, val fileName: String, val quoted: Boolean = true)

    val documents = ConcurrentHashMap<String, Document>()
    private val sessions = ConcurrentHashMap<String, String>()
    private val server = MockWebServer().also { it.dispatcher = this }

    /** Starts on 127.0.0.1; returns the portal's URL template for the app's settings. */
    fun start(): String {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/{countryCode}/portal/"
    }

    fun stop() = server.shutdown()

    /** The address of a stored document, as the page links it. */
    fun documentUrl(countryCode: String, id: String) =
        "http://127.0.0.1:${server.port}/$countryCode/portal/rest/documentsafe/eDocData?id=$id"

    /** A new session: the Set-Cookie values the page's answer carries. */
    fun openSession(): List<String> {
        val session = UUID.randomUUID().toString()
        val token = UUID.randomUUID().toString()
        sessions[session] = token
        return listOf("SESSION=$session; Path=/", "XSRF-TOKEN=$token; Path=/")
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        return when {
            path.endsWith("/portal/") ->
                openSession().fold(MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>Portal</body></html>")) { response, cookie ->
                    response.addHeader("Set-Cookie", cookie)
                }
            path.endsWith("/rest/documentsafe/eDocData") -> {
                if (!authorized(request)) return MockResponse().setResponseCode(401)
                val document = documents[request.requestUrl!!.queryParameter("id")] ?: return MockResponse().setResponseCode(404)
                MockResponse().setHeader("Content-Type", document.mediaType)
                    .setHeader("Content-Disposition", if (document.quoted) "attachment; filename=\"${document.fileName}\"" else "attachment; filename=${document.fileName}")
                    .setBody(Buffer().write(document.bytes))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun authorized(request: RecordedRequest): Boolean {
        val cookies = request.getHeader("Cookie").orEmpty().split(";").map { it.trim() }
        val session = cookies.firstOrNull { it.startsWith("SESSION=") }?.removePrefix("SESSION=") ?: return false
        return sessions[session] != null && sessions[session] == request.getHeader("X-XSRF-TOKEN")
    }
}
