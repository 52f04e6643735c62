/*
 * Stand-in for the risk SDK's backend, which the SDK's HTTP client (com.talratia.otrf.device.HttpClient)
 * calls and which can't be had: an HTTP server on 127.0.0.1 that answers every request with what it
 * received, so the client's reading of status, headers and body can be tried. The reply's body is the
 * request line followed by the request's body; its X-Request-Length header is the body's length.
 */
package host.risk;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class RiskBackendServer implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();

    public RiskBackendServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = request.getBody().readByteArray();
                return new MockResponse()
                        .setResponseCode(200)
                        .setHeader("X-Request-Length", String.valueOf(body.length))
                        .setBody(request.getRequestLine() + "\n" + new String(body));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The server's address for path, on 127.0.0.1. */
    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
