/*
 * Stand-in for the monitoring agent's beacon server (its backend, which can't be had): an HTTP server on
 * 127.0.0.1 that takes the batches the agent's sync posts (gzip-compressed or plain JSON), keeps each
 * one, and answers with how many events it received. A body that is not a JSON object is refused (400).
 */
package host.agent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BeaconServer implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<JSONObject> batches = new LinkedBlockingQueue<>();

    public BeaconServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    InputStream body = request.getBody().inputStream();
                    if ("gzip".equals(request.getHeader("Content-Encoding"))) {
                        body = new GZIPInputStream(body);
                    }
                    JSONObject batch = new JSONObject(new String(body.readAllBytes(), "UTF-8"));
                    batches.add(batch);
                    int received = batch.optJSONArray("events") == null ? 0 : batch.getJSONArray("events").length();
                    return new MockResponse().setResponseCode(200).setBody("{\"received\":" + received + "}");
                } catch (IOException | JSONException e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The server's address for path, on 127.0.0.1. */
    public String url(String path) {
        return server.url(path).toString();
    }

    /** The next batch received, waiting up to timeoutMillis; null if none came. */
    public JSONObject takeBatch(long timeoutMillis) throws InterruptedException {
        return batches.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
