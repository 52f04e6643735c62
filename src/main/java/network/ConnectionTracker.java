package network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * The calls through which the reader's HTTP connections go, so that each one is followed:
 * track() records the connection's address before it is opened.
 */
public class ConnectionTracker {
    public static String lastUrl;

    public static void track(URLConnection connection) {
        lastUrl = connection.getURL().toString();
    }

    public static void connect(HttpURLConnection connection) throws IOException {
        connection.connect();
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    public static int getContentLength(HttpURLConnection connection) {
        return connection.getContentLength();
    }

    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
