// Replacement, on 127.0.0.1, of the document reader's database download server: for each
// database it holds it serves <base>/<id>/db.json (description, size, SHA-256 and address of the
// file, computed from the file) and <base>/<id>/db.dat (with "Range: bytes=N-" resumes).
// Start it and point the app's setting at it: System property "docreader.db.baseUrl".
package host.docreader;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseServer extends Dispatcher {
    public static final String PATH = "/mobile_sdk_db/";
    private final MockWebServer server = new MockWebServer();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    /** The Range header of each db.dat request (null for a whole download). */
    public final List<String> ranges = new CopyOnWriteArrayList<>();

    public DatabaseServer start() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("docreader.db.baseUrl", baseUrl());
        return this;
    }

    public void stop() throws IOException {
        System.clearProperty("docreader.db.baseUrl");
        server.shutdown();
    }

    public String baseUrl() {
        return server.url(PATH).toString();
    }

    public void put(String id, String version, byte[] database) {
        files.put(id, database);
        versions.put(id, version);
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b & 0xFF));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        if (!path.startsWith(PATH)) return new MockResponse().setResponseCode(404);
        String[] parts = path.substring(PATH.length()).split("/");
        byte[] database = parts.length == 2 ? files.get(parts[0]) : null;
        if (database == null) return new MockResponse().setResponseCode(404);
        if (parts[1].equals("db.json")) {
            try {
                JSONObject description = new JSONObject()
                        .put("id", parts[0])
                        .put("version", versions.get(parts[0]))
                        .put("export_date", "2026-12-01")
                        .put("description", "Documents database " + parts[0])
                        .put("size", database.length)
                        .put("url", server.url(PATH + parts[0] + "/db.dat").toString())
                        .put("hash_sha", sha256(database));
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(description.toString());
            } catch (JSONException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        if (parts[1].equals("db.dat")) {
            String range = request.getHeader("Range");
            ranges.add(String.valueOf(range));
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            if (from > database.length) return new MockResponse().setResponseCode(416);
            byte[] body = Arrays.copyOfRange(database, from, database.length);
            return new MockResponse().setResponseCode(from > 0 ? 206 : 200).setBody(new Buffer().write(body));
        }
        return new MockResponse().setResponseCode(404);
    }
}
