package httpclient;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.ReaderHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The HTTP requests the core asks for (command 300): the answer's status goes in command (0 for
 * a 2xx answer), its body in buffer.
 */
public class HttpRequestHelper {
    public static RequestResponseData get(String url, Map<String, String> headers) {
        return request("GET", url, null, headers);
    }

    public static RequestResponseData post(String url, byte[] body, Map<String, String> headers) {
        return request("POST", url, body, headers);
    }

    private static RequestResponseData request(String method, String url, byte[] body, Map<String, String> headers) {
        RequestResponseData response = new RequestResponseData();
        response.command = 1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) bytes.write(chunk, 0, read);
                in.close();
            }
            response.command = code / 100 == 2 ? 0 : 1;
            response.buffer = bytes.toByteArray();
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        return response;
    }
}
