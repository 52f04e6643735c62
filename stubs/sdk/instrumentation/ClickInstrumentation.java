// Stand-in of the monitoring agent's URLConnection hooks (the agent's instrumentation of network
// calls, outside code that can't be had): each hook does the plain URLConnection call and records
// nothing.
package instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class ClickInstrumentation {

    private ClickInstrumentation() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }

    public static void connect(HttpURLConnection connection) throws IOException {
        connection.connect();
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    public static String getResponseMessage(HttpURLConnection connection) throws IOException {
        return connection.getResponseMessage();
    }

    public static Map<String, List<String>> getHeaderFields(HttpURLConnection connection) {
        return connection.getHeaderFields();
    }

    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static InputStream getErrorStream(HttpURLConnection connection) {
        return connection.getErrorStream();
    }

    public static OutputStream getOutputStream(HttpURLConnection connection) throws IOException {
        return connection.getOutputStream();
    }
}
