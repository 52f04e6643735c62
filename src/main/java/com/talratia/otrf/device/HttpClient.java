/*
 * Performs one HTTP or HTTPS request at a time over HttpURLConnection, with an optional HTTP
 * proxy, a client key store, public key pinning and a chosen set of TLS protocols. Callers set
 * things up through the constructor, setHeader and setRequestBody, then call execute, which runs
 * doRequest once and, if that fails while a proxy host is set, once more with a Basic proxy
 * authorization header. doRequest keeps the live connection and the response body in fields that
 * the header, status and body getters read afterwards, and records failures in the statusCode and
 * message fields. cancel can run alongside doRequest and shares the connection field with it under
 * a lock.
 */
package com.talratia.otrf.device;

import android.content.Context;
import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import com.talratia.otrf.strings.Strings;
import com.talratia.otrf.util.StreamEncoder;

import instrumentation.ClickInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * doRequest returns 0 whenever a response body was read, whatever its HTTP status, so a 404 still
 * gives 0 and getResponseCode then gives 404. Otherwise it returns 50 when the client key store
 * cannot be used, 51 for timeouts, 52 for pin or trust failures, and -100 for unresolved hosts and
 * every other exception.
 */
public class HttpClient extends StatusBase {

    private int proxyPort;
    private String proxyHost;
    private String method;
    private String username;
    private String password;
    private byte[] keyStoreData;
    private String keyStorePassword;
    /**
     * Upper-case hex digests of pinned public keys; an empty set turns pin checking off, and
     * duplicates given to the constructor collapse into one entry.
     */
    private Set<String> pinnedHashes = new HashSet<String>();
    /**
     * Connection of the latest doRequest; it is never set back to null, so the getters read its
     * status and headers after the request, and cancel disconnects it.
     */
    private HttpURLConnection connection;
    private Map<String, String> requestHeaders;
    /**
     * Kept across requests until replaced, and written only for methods other than the bodyless
     * one.
     */
    private byte[] requestBody;
    /**
     * Replaced only when a body is fully read, so a failed request leaves the previous body in
     * place.
     */
    private byte[] responseBody;
    private String[] enabledProtocols;

    private static final int RESULT_CLIENT_CERT = 50;
    private static final int RESULT_SOCKET_TIMEOUT_ERROR = 51;
    private static final int RESULT_PEER_UNVERIFIED_ERROR = 52;
    /**
     * Shared by unresolved hosts and by every other exception that doRequest catches.
     */
    private static final int RESULT_COULD_NOT_RESOLVE_HOST_ERROR = -100;
    public static final int TIMEOUT_MS = 4000;
    /**
     * Set by cancel and never cleared, so once set every later doRequest throws at its first check
     * and returns -100.
     */
    private boolean cancelled = false;
    /**
     * Held by cancel and by the connection swap in doRequest's 407 path, so the two never act on
     * the field at the same moment.
     */
    private final Object lock = new Object();


    /**
     * Only stores settings; nothing is opened until doRequest. Null or empty protocols fall back
     * to two defaults, which are logged, and null pins leave pinning off.
     */
    public HttpClient(String method, String proxyHost, int proxyPort,
                      String username, String password, byte[] keyStoreData, String keyStorePass, String[] pinnedPublicKeyHashes, String[] enabledProtocols)
    {
        this.requestHeaders = new HashMap<String, String>();
        this.connection = null;
        this.method = method;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.username = username;
        this.password = password;
        this.keyStoreData = keyStoreData;
        this.keyStorePassword = keyStorePass;
        this.requestBody = null;
        this.responseBody = null;

        if(pinnedPublicKeyHashes != null)
        {
            for (String k: pinnedPublicKeyHashes)
            {
                pinnedHashes.add(k);
            }
        }

        if(enabledProtocols == null || enabledProtocols.length == 0)
        {
            this.enabledProtocols =  new String[]{
                    Strings.FIRST_DEFAULT_PROTOCOL.get(),
                    Strings.SECOND_DEFAULT_PROTOCOL.get()
            };
            Logger2.log(Strings.DEFAULT_PROTOCOLS_LOG.get() + " <" + this.enabledProtocols[0]+","+this.enabledProtocols[1] + ">");
        }
        else {
            this.enabledProtocols = enabledProtocols;
        }
    }

    private native void c(long time, String name, String value);
    private native void t(String code, String message);

    /**
     * Headers stay queued until a doRequest succeeds, which clears them; setting the same name
     * twice keeps the last value.
     */
    public void setHeader(String headerName, String headerValue)
    {
        requestHeaders.put(headerName, headerValue);
    }

    /**
     * Passes each response header to c with its values joined by commas, e.g. values a and b give
     * "a,b" and an empty list gives an empty string. Nothing happens before a request has set
     * connection.
     */
    public void reportHeaders(long time) {
        if (connection != null) {
            Map<String, List<String>> headers = ClickInstrumentation.getHeaderFields(connection);
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    StringBuilder b = new StringBuilder();
                    for (String v : entry.getValue()) {
                        b.append(v);
                        b.append(",");
                    }
                    String v = b.toString();
                    if (v.length() > 0) {
                        v = v.substring(0, v.length() - 1);
                    }
                    c(time, entry.getKey(), v);
                }
            }
        }
    }

    public void setRequestBody(byte[] payload) {
        requestBody = payload;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    /**
     * Gives 0 when no request has run or the status cannot be read; otherwise the HTTP status, 4xx
     * and 5xx included.
     */
    public int getResponseCode() {
        try {
            return connection != null ? ClickInstrumentation.getResponseCode(connection) : 0;
        } catch (IOException ex) {
            return 0;
        }
    }

    /**
     * Joins every value of the named header with commas, e.g. values x and y give "x,y". An empty
     * string comes back when there is no connection or no such header; the name must match the map
     * key as stored.
     */
    public String getHeader(String headerName) {
        String ret = "";

        if (connection != null) {
            Map<String, List<String>> headers = ClickInstrumentation.getHeaderFields(connection);
            if (headers != null) {
                List<String> values = headers.get(headerName);
                if (values != null) {
                    for (String v : values) {
                        ret += v + ",";
                    }
                    if (ret.length() > 0) {
                        ret = ret.substring(0, ret.length() - 1);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Builds one "name=values" group per header, each followed by a space, e.g. A with 1 and 2
     * plus B with 3 gives "A=1,2 B=3 " in the map's iteration order.
     */
    public String getResponseHeaders() {
        String ret = "";
        if (connection != null) {
            Map<String, List<String>> headers = ClickInstrumentation.getHeaderFields(connection);
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    StringBuilder b = new StringBuilder();
                    for (String v: entry.getValue()) {
                        b.append(v);
                        b.append(",");
                    }
                    String v = b.toString();
                    if (v.length() > 0) {
                        v = v.substring(0, v.length() - 1);
                    }
                    ret += entry.getKey() + "=" + v + " ";
                }
            }
        }
        return ret;
    }

    public int getRetryCount() {
        return 0;
    }

    /**
     * The first attempt sends no proxy credentials up front. Any non-zero result, not only a proxy
     * rejection, triggers the second attempt when a proxy host is set. Queued headers survive the
     * failed first attempt, since doRequest clears them only on success.
     */
    public int execute(final Context context, final String url, int timeoutMs) {
        int result = doRequest(context, url, timeoutMs, false);

        if (result != 0 && proxyHost != null && !proxyHost.isEmpty()) {
            result = doRequest(context, url, timeoutMs, true);
        }

        return result;
    }
    private char[] getKeyStorePassword()
    {
        // Adding and then stripping the same prefix leaves the stored text as it was, e.g. "pw"
        // becomes "kppw" and then "pw".
        return ("kp" + keyStorePassword).replaceFirst("kp", "").toCharArray();
    }
    /**
     * Loads keyStoreData with keyStorePassword and wraps its key managers in a TlsSocketFactory.
     * statusCode is reset first so that only the latest attempt decides it. The holder's flag is
     * false only when the password is rejected, as an unrecoverable key or an IOException whose
     * message has the password hint; doRequest then retries with an empty password. Other
     * certificate or IO failures set statusCode to 50 but keep the flag true, and algorithm or key
     * store errors leave statusCode at 0 with a null factory.
     */
    private SocketFactoryHolder buildSocketFactory()
    {
        try {
            statusCode = 0;
            Logger2.log(Strings.KEYSTORE_LOAD_LOG.get());

            InputStream is = new ByteArrayInputStream(keyStoreData);
            KeyStore clientKeyStore = KeyStore.getInstance(Strings.KEYSTORE_TYPE.get());
            // The same password both opens the store and recovers its private keys in the key
            // manager factory below.
            clientKeyStore.load(is, getKeyStorePassword());

            // KeyManager's decide which key material to use
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(Strings.KEY_MANAGER_ALGORITHM.get());
            keyManagerFactory.init(clientKeyStore, getKeyStorePassword());

            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

            return new SocketFactoryHolder(new TlsSocketFactory(keyManagers, enabledProtocols), true);
        }
        catch (NoSuchAlgorithmException e) {}
        catch (KeyStoreException e) {}
        catch (KeyManagementException e) {}
        catch (CertificateException ex) {
            Logger2.log(Strings.CLIENT_CERT_ERROR_LOG.get());
            Logger2.log(ex.toString());
            statusCode = RESULT_CLIENT_CERT;
        }
        catch (UnrecoverableKeyException ex)
        {
            Logger2.log(Strings.KEY_PASSWORD_ERROR_LOG.get() + ex);
            statusCode = RESULT_CLIENT_CERT;
            return new SocketFactoryHolder(null, false);
        }
        catch (IOException ioe) {
            String msg = ioe.getMessage();
            statusCode = RESULT_CLIENT_CERT;
            if (msg != null && msg.contains(Strings.KEY_PASSWORD_ERROR_HINT.get())) {
                Logger2.log(Strings.KEY_PASSWORD_ERROR_LOG.get() + ioe);
                return new SocketFactoryHolder(null, false);
            }
        }

        return new SocketFactoryHolder(null, true);
    }

    private void verifyPin() throws  SSLException{
        try {
            MessageDigest md = MessageDigest.getInstance(Strings.DIGEST_ALGORITHM.get());

            Certificate[] serverChain = ((HttpsURLConnection)connection).getServerCertificates();
            for (int i = 0; i < serverChain.length; ++i) {

                String pkStr = Base64.encodeToString(serverChain[i].getPublicKey().getEncoded(), Base64.NO_WRAP);

                if(pkStr.lastIndexOf(Strings.KEY_TAIL_MARKER.get())>0)
                {
                    pkStr = pkStr.substring(pkStr.lastIndexOf(Strings.KEY_TAIL_MARKER.get()));
                }

                byte [] digestedBytes = md.digest(pkStr.getBytes(Strings.DIGEST_CHARSET.get()));
                String digest = StreamEncoder.toHex(digestedBytes).toUpperCase();

                if (pinnedHashes.contains(digest)) {
                    Logger2.log(Strings.PIN_MATCHED_LOG.get());
                    return;// OK
                }
            }
        }catch (Exception ex)
        {
            throw new SSLPeerUnverifiedException(ex.getLocalizedMessage());
        }
        throw new SSLPeerUnverifiedException(Strings.PIN_NOT_FOUND.get());
    }
    /**
     * The platform trust manager first validates the chain for the connection's host; then each
     * certificate's public key in the returned chain is hashed, stopping at the first match in
     * pinnedHashes. Any failure, including a chain the platform rejects, is rethrown as
     * SSLPeerUnverifiedException so doRequest reports 52, and finding no match throws the same
     * type.
     */
    private void verifyPinnedChain() throws  SSLException, KeyStoreException {

        try {
            MessageDigest md = MessageDigest.getInstance(Strings.DIGEST_ALGORITHM.get());

            List<X509Certificate> serverChain = getServerChain();
            for (X509Certificate c: serverChain) {
                String pkStr = Base64.encodeToString(c.getPublicKey().getEncoded(), Base64.NO_WRAP);
                // The key text is cut at the last marker only when the marker appears after
                // position 0; otherwise the whole Base64 text is hashed. The digest is upper-case
                // hex, so pins must be supplied in upper case to match.
                if(pkStr.lastIndexOf(Strings.KEY_TAIL_MARKER.get())>0)
                {
                    pkStr = pkStr.substring(pkStr.lastIndexOf(Strings.KEY_TAIL_MARKER.get()));
                }
                byte [] digestedBytes = md.digest(pkStr.getBytes(Strings.DIGEST_CHARSET.get()));
                String digest = StreamEncoder.toHex(digestedBytes).toUpperCase();

                Logger2.log(Strings.CERT_DIGEST_LOG.get() + digest + " : " + c.getSubjectX500Principal().toString());

                if (pinnedHashes.contains(digest)) {
                    Logger2.log(Strings.PIN_MATCHED_LOG.get());
                    return;// OK
                }
            }
        }catch (Exception ex)
        {
            throw new SSLPeerUnverifiedException(ex.getLocalizedMessage());
        }
        throw new SSLPeerUnverifiedException(Strings.PIN_NOT_FOUND.get());
    }

    /**
     * Initialising with a null KeyStore makes the factory use the system's default trust store;
     * the first X509TrustManager found is wrapped so that checking can take the hostname.
     */
    private X509TrustManagerExtensions getTrustManagerExtensions() throws NoSuchAlgorithmException, KeyStoreException {

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore)null);

        X509TrustManager x509TrustManager = null;

        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                x509TrustManager = (X509TrustManager) trustManager;
                break;
            }
        }
        return new X509TrustManagerExtensions(x509TrustManager);
    }

    /**
     * checkServerTrusted returns the chain the platform built and validated, and that chain, not
     * the raw list the server sent, is what gets pinned. Copying into an X509Certificate array
     * throws if the server sent any other certificate type.
     */
    private List<X509Certificate> getServerChain() throws  SSLException, KeyStoreException, NoSuchAlgorithmException {
        Certificate[] serverChain = ((HttpsURLConnection)connection).getServerCertificates();
        X509Certificate[] certificates = Arrays.copyOf(serverChain, serverChain.length, X509Certificate[].class);
        String hostname = connection.getURL().getHost();
        try {

            return getTrustManagerExtensions().checkServerTrusted(certificates, Strings.SERVER_AUTH_TYPE.get(), hostname);

        }catch (CertificateException ex) {
            throw new SSLException(ex);
        }
    }

    /**
     * Pinning applies only to HTTPS connections and only when at least one pin was given.
     */
    private void checkPins() throws KeyStoreException, SSLException {

        if (pinnedHashes != null && !pinnedHashes.isEmpty()) {
            if (connection instanceof HttpsURLConnection) {
                verifyPinnedChain();
            }
        }
    }
    /**
     * Gives an empty string when the URL does not parse and null when it parses without a host,
     * which is why callers test for null.
     */
    private String extractHost(String url)
    {
        String host = "";
        try
        {
            URI uri = new URI(url);
            host= uri.getHost();
        }catch (URISyntaxException ex)
        {
            Logger2.log(Strings.HOST_PARSE_ERROR_LOG.get());
        }
        return host;
    }
    /**
     * Opens a connection for url, sets it up, sends the body, connects, checks pins and reads the
     * whole response into responseBody. With proxyAuth and a proxy host, credentials go in a Basic
     * header on the first request instead of waiting for a challenge. Each exception maps to a
     * result code and statusCode, and all but timeouts are also passed to t with the host.
     */
    public int doRequest(Context context, String url, int timeoutMs, boolean proxyAuth) {
        InputStream in = null;
        int result = 0;

        try {
            // cancelled is checked here, again before connecting and after a 407 reconnect;
            // between those points only disconnecting the connection stops the request.
            if (cancelled) {
                throw new Exception(Strings.REQUEST_CANCELLED.get());
            }

            if (proxyHost != null && !proxyHost.isEmpty()) {
                if (username != null && !username.isEmpty() &&
                        password != null && !password.isEmpty()) {
                    // The default Authenticator is process-wide, so it stays installed after this
                    // request; it answers only proxy challenges, never a server's.
                    Authenticator.setDefault(new Authenticator() {
                        @Override
                        public PasswordAuthentication getPasswordAuthentication() {
                            if (getRequestorType() != RequestorType.PROXY) {
                                return null;
                            }
                            return new PasswordAuthentication(username, password.toCharArray());
                        }
                    });
                }

                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                URLConnection urlConnection = new URL(url).openConnection(proxy);
                ClickInstrumentation.instrument(urlConnection);
                connection = (HttpURLConnection) urlConnection;
                if (proxyAuth) {
                    // For example, user "u" and password "p" give the header value "Basic dTpw".
                    String authString = username + ":" + password;
                    String basicAuth = "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
                    connection.setRequestProperty(Strings.PROXY_AUTH_HEADER.get(), basicAuth);
                }
            }
            else {
                URLConnection urlConnection = new URL(url).openConnection();
                ClickInstrumentation.instrument(urlConnection);
                connection = (HttpURLConnection) urlConnection;
            }

            if (connection instanceof HttpsURLConnection) {
                if (keyStoreData != null) {
                    SocketFactoryHolder socketFactoryHolder = buildSocketFactory();
                    // If the password was rejected and was not already empty, the store is loaded
                    // once more with no password; keyStorePassword stays empty for later requests.
                    if (!SocketFactoryHolder.isClientCertOk(socketFactoryHolder) && !keyStorePassword.isEmpty())
                    {
                        // retry loading the key store without a password
                        keyStorePassword = "";
                        socketFactoryHolder = buildSocketFactory();
                    }
                    // Returning here still runs the finally block, which disconnects the
                    // connection that was never opened.
                    if (statusCode == RESULT_CLIENT_CERT) {
                        return RESULT_CLIENT_CERT;
                    }
                    ((HttpsURLConnection) connection).setSSLSocketFactory(SocketFactoryHolder.getSocketFactory(socketFactoryHolder));
                }
                else {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(new TlsSocketFactory(null, enabledProtocols));
                }
            }


            // The same limit applies separately to connecting and to reading, e.g. 4000 ms for
            // each rather than for the whole request.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Redirects are not followed, so a 3xx status and its body come back as the response.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);

            // Output must be enabled before getOutputStream is used; only the two body methods
            // turn it on.
            if (method.equalsIgnoreCase(Strings.BODY_METHOD.get()) ||
                    method.equalsIgnoreCase(Strings.BODY_METHOD_ALT.get())) {
                connection.setDoOutput(true);
            }

            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            if (!method.equalsIgnoreCase(Strings.BODYLESS_METHOD.get())) {
                if (requestBody != null) {
                    OutputStream out = ClickInstrumentation.getOutputStream(connection);
                    out.write(requestBody);
                    out.close();
                }
            }

            if (cancelled) {
                throw new Exception(Strings.REQUEST_CANCELLED.get());
            }

            // Pins are checked right after the connection is made and before the status or body is
            // read, so a failed pin means no response data is used.
            ClickInstrumentation.connect(connection);
            checkPins();
            Logger2.log(Strings.HOST_LABEL.get()+":"+extractHost(url));
            int code = ClickInstrumentation.getResponseCode(connection);
            // getInputStream throws for statuses of 400 and above, so the error stream is read
            // instead; a response without a body has none, and is read as an empty body.
            if (code >= 400) {
                in = ClickInstrumentation.getErrorStream(connection);
                if (in == null) {
                    in = new ByteArrayInputStream(new byte[0]);
                }
            }
            else {
                in = ClickInstrumentation.getInputStream(connection);
            }

            // A 407 with no proxy configured means a proxy this client did not choose answered, so
            // the request is reopened with Proxy.NO_PROXY. With a proxy configured, a 407 is read
            // like any other error status and doRequest returns 0.
            if (code == 407) {
                if (proxyHost == null || proxyHost.isEmpty()) {
                    Logger2.log(ClickInstrumentation.getResponseMessage(connection) + Strings.PROXY_BYPASS_LOG.get());
                    connection.disconnect();
                    // The swap is done under lock so that cancel() disconnects either the old
                    // connection or the new one. The new connection gets none of the timeouts,
                    // method, headers, body or socket factory set above; its pins are checked
                    // before its body is read.
                    synchronized (lock) {
                        URLConnection urlConnection = new URL(url).openConnection(Proxy.NO_PROXY);
                        ClickInstrumentation.instrument(urlConnection);
                        connection = (HttpURLConnection) urlConnection;
                    }
                    in.close();
                    if (cancelled) {
                        throw new Exception(Strings.REQUEST_CANCELLED.get());
                    }

                    in = ClickInstrumentation.getInputStream(connection);
                    checkPins();
                }
            }

            ByteArrayOutputStream baos = StreamEncoder.readAll(in);
            responseBody = baos.toByteArray();
            in.close();

            // Queued headers are dropped only after a full read, so a failed attempt keeps them
            // for execute's second attempt.
            requestHeaders.clear();
        }
        catch (SocketTimeoutException ex) {
            // Timeouts are logged and returned as 51 but, unlike the other failures, are not
            // passed to t.
            statusCode = RESULT_SOCKET_TIMEOUT_ERROR;
            message = ex.getClass().toString() + ":" + ex.getMessage();

            Logger2.log(Strings.REQUEST_ERROR_LOG.get() + message);
            result = RESULT_SOCKET_TIMEOUT_ERROR;
        }
        catch (SSLPeerUnverifiedException ex) {
            statusCode = RESULT_PEER_UNVERIFIED_ERROR;
            message = ex.getClass().toString() + ":" + ex.getMessage();

            Logger2.log(Strings.REQUEST_ERROR_LOG.get() + message);
            String host = extractHost(url);
            // Colons in the message become dashes, e.g. "a:b" is sent as "a-b", so the message
            // adds no colons beyond the one after its label.
            t(Strings.REQUEST_ERROR_STATUS.get(), Strings.CODE_LABEL.get()+":" + statusCode+"\n" + Strings.MESSAGE_LABEL.get()+":" + message.replace(":", "-")+"\n" + Strings.HOST_LABEL.get()+":" + host);
            result = RESULT_PEER_UNVERIFIED_ERROR;
        }
        catch (UnknownHostException ex) {
            statusCode = RESULT_COULD_NOT_RESOLVE_HOST_ERROR;
            message = Strings.UNKNOWN_HOST_MESSAGE.get();

            String host = null;
            Logger2.log(Strings.REQUEST_ERROR_LOG.get() + ": " + ex.getMessage());
            host = extractHost(url);
            // Here the message is fixed text, and the report also carries descriptions of the
            // device's connection and network read through the context.
            t(Strings.UNKNOWN_HOST_STATUS.get(), Strings.CODE_LABEL.get()+":" + statusCode+"\n" + Strings.MESSAGE_LABEL.get()+":" + message+"\n" + Strings.HOST_LABEL.get()+":" + (host == null ? "" : host)+"\n" + Strings.CONNECTION_LABEL.get()+":" + SettingsReader.describeConnection(context) +"\n" + Strings.NETWORK_LABEL.get()+":" + SettingsReader.describeNetwork(context));
            result = RESULT_COULD_NOT_RESOLVE_HOST_ERROR;
        }
        catch (Exception ex) {
            // Everything else, a cancelled request included, is reported with the same -100 code
            // as an unresolved host.
            statusCode = RESULT_COULD_NOT_RESOLVE_HOST_ERROR;
            message = ex.getClass().toString() + ":" + ex.getMessage();
            // Only the first line of the message is kept, e.g. "X:first\nsecond" becomes
            // "X:first".
            int pos = message.indexOf("\n");
            if (pos != -1) {
                message = message.substring(0, pos);
            }

            Logger2.log(Strings.REQUEST_ERROR_LOG.get() + message);
            String host = extractHost(url);
            t(Strings.REQUEST_ERROR_STATUS.get(), Strings.CODE_LABEL.get()+":" + statusCode+"\n" + Strings.MESSAGE_LABEL.get()+":" + message.replace(":", "-")+"\n" + Strings.HOST_LABEL.get()+":" + (host == null ? "" : host));
            result = RESULT_COULD_NOT_RESOLVE_HOST_ERROR;
        }
        finally {
            // The connection is disconnected on every exit, success included; the field itself is
            // kept, so later getters still refer to it.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Sets the flag before disconnecting, so a doRequest between checks stops at its next check
     * while disconnecting stops an exchange already in progress.
     */
    public void cancel() {
        cancelled = true;
        synchronized (lock) {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Carries buildSocketFactory's result: the factory, which is null on any failure, and whether
     * the key store password was accepted.
     */
    public class SocketFactoryHolder {
        private SSLSocketFactory socketFactory;
        private boolean clientCertOk;

        public SocketFactoryHolder(SSLSocketFactory socketFactory, boolean clientCertOk) {
            this.socketFactory = socketFactory;
            this.clientCertOk = clientCertOk;
        }

        public static SSLSocketFactory getSocketFactory(SocketFactoryHolder holder) {
            return holder.socketFactory;
        }

        public static boolean isClientCertOk(SocketFactoryHolder holder) {
            return holder.clientCertOk;
        }
    }
}
