/*
 * Replacement of the bank's transaction server (the DP4Mobile form API of DP4MobileRestApi), which cannot be
 * had: an HTTP server on 127.0.0.1 (okhttp's MockWebServer with a dispatcher) that takes the form posts
 * cronto-device-info, cronto-notification-id-registration, cronto-transaction-list and cronto-response and
 * answers DP4Mobile XML. It keeps its users' token keys, event counters and pending transactions, checks the
 * OTPs (signatures once each, response-only OTPs within a 30-second step and once each), sequence numbers
 * and signed notification ids the app sends, and makes the codes a user scans
 * (activation steps 1 and 2, transaction requests) in the format of the token SDK stand-in (stubs/sdk
 * com/cyvevex/digipass/sdk/DigipassSDK.java). retCode: 0 done, 1 refused, 2 unknown or inactive user,
 * 3 malformed request.
 */
package host.dp4mobile;

import static com.cyvevex.digipass.sdk.DigipassSDK.aesCtr;
import static com.cyvevex.digipass.sdk.DigipassSDK.hmac;
import static com.cyvevex.digipass.sdk.DigipassSDK.mac;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class TransactionServer extends Dispatcher implements AutoCloseable {
    private static final int OTP_WINDOW = 50;

    private static final class User {
        String contractNumber;
        byte[] secret;
        byte[] key;
        byte sequenceNumber;
        int lastCounter;
        String pushNotificationId;
        final Map<String, String> pending = new LinkedHashMap<>();
        final Map<String, String> pendingNames = new HashMap<>();
        final Set<String> usedResponses = new HashSet<>();
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, User> users = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextTransaction = 1;

    public TransactionServer() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The base URL the token library appends its paths to. */
    public String baseUrl() {
        return server.url("/dp4mobile/").toString();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** Enrols a user and returns the code of activation step 1 (licence activation). */
    public synchronized String enrol(String serial, String contractNumber) {
        User user = new User();
        user.contractNumber = contractNumber;
        user.secret = new byte[16];
        random.nextBytes(user.secret);
        users.put(serial, user);
        return code(0, serial, user.secret);
    }

    /** Makes the code of activation step 2 from the device code the user's app showed in step 1. */
    public synchronized String instanceActivationCode(String serial, String deviceCode) {
        User user = users.get(serial);
        user.key = hmac(user.secret, "KEY", deviceCode);
        user.sequenceNumber++;
        user.lastCounter = 0;
        byte[] sequence = {user.sequenceNumber};
        return code(1, serial, concat(sequence, mac(user.key, "ACT", serial, sequence)));
    }

    /** Checks an OTP signed over a scanned code (crypto application 1), as the login check does. */
    public synchronized boolean checkSignature(String serial, String code, String otp) {
        User user = users.get(serial);
        return user != null && user.key != null && checkOtp(user, 1, payload(code), otp);
    }

    /** Makes a scanned transaction-request code: title (URL-encoded, as the app decodes it), labelled fields, challenge lines ("LABEL value"). */
    public synchronized String transactionRequest(String serial, String title, Map<String, String> fields, String challenge) {
        User user = users.get(serial);
        StringBuilder text = new StringBuilder(URLEncoder.encode(title, StandardCharsets.ISO_8859_1));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append('\n').append(field.getKey()).append('\t').append(field.getValue());
        }
        if (challenge != null) text.append('\n').append(challenge);
        String body = percentEncode(text.toString());
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        byte[] signed = concat(nonce, aesCtr(user.key, nonce, body.getBytes(StandardCharsets.US_ASCII)));
        return code(3, serial, concat(signed, mac(user.key, "REQ", serial, signed)));
    }

    /** Adds a pending transaction for the user and returns its identifier. */
    public synchronized String addPendingTransaction(String serial, String name, String title, Map<String, String> fields, String challenge) {
        String identifier = "T" + (nextTransaction++);
        User user = users.get(serial);
        user.pending.put(identifier, transactionRequest(serial, title, fields, challenge));
        user.pendingNames.put(identifier, name);
        return identifier;
    }

    public synchronized boolean isPending(String serial, String identifier) {
        return users.get(serial).pending.containsKey(identifier);
    }

    /** The bank withdraws a pending transaction (it expired, or was answered elsewhere): answers to it are refused. */
    public synchronized void withdraw(String serial, String identifier) {
        users.get(serial).pending.remove(identifier);
    }

    public synchronized String pushNotificationId(String serial) {
        User user = users.get(serial);
        return user == null ? null : user.pushNotificationId;
    }

    /** The token of a user whom the login server activated (one bank, one token): its key and sequence number. */
    public synchronized void shareToken(String serial, String contractNumber, byte[] key, byte sequenceNumber) {
        User user = users.computeIfAbsent(serial, s -> new User());
        user.contractNumber = contractNumber;
        user.key = key;
        user.sequenceNumber = sequenceNumber;
        user.lastCounter = 0;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        Map<String, String> form = form(request.getBody().readUtf8());
        String answer;
        if (!"POST".equals(request.getMethod()) || path == null || !path.startsWith("/dp4mobile/")) {
            return new MockResponse().setResponseCode(404);
        }
        switch (path.substring("/dp4mobile/".length())) {
            case "cronto-device-info": answer = deviceInfo(form); break;
            case "cronto-notification-id-registration": answer = registerNotificationId(form); break;
            case "cronto-transaction-list": answer = transactionList(form); break;
            case "cronto-response": answer = "transactionRejection".equals(form.get("action")) ? reject(form) : validate(form); break;
            default: return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=utf-8").setBody(answer);
    }

    private User activeUser(Map<String, String> form, String serialField) {
        User user = users.get(form.get(serialField));
        return user != null && user.key != null ? user : null;
    }

    private boolean currentToken(User user, Map<String, String> form) {
        return Integer.toString(user.sequenceNumber).equals(form.get("sequenceNumber"));
    }

    private String deviceInfo(Map<String, String> form) {
        if (!"deviceInfo".equals(form.get("action")) || form.get("otp") == null) return reply(3, "malformed request", "");
        User user = activeUser(form, "serialNumber");
        if (user == null) return reply(2, "unknown user", "");
        if (!currentToken(user, form) || !checkResponse(user, form.get("otp"))) return reply(1, "OTP refused", "");
        String push = user.pushNotificationId == null ? "" : " pushNotificationId=\"" + xml(user.pushNotificationId) + "\"";
        return reply(0, null, "<DeviceInfo contractNumber=\"" + xml(user.contractNumber) + "\"" + push + "/>");
    }

    private String registerNotificationId(Map<String, String> form) {
        String signed = form.get("vascoNotificationIdentifier");
        if (!"notificationRegistration".equals(form.get("action")) || signed == null) return reply(3, "malformed request", "");
        User user = activeUser(form, "serialNumber");
        if (user == null) return reply(2, "unknown user", "");
        byte[] bytes = fromHex(signed);
        String serial = form.get("serialNumber");
        if (!currentToken(user, form) || bytes == null || bytes.length < 12 || bytes[1] != 5 || !signed.equals(code(5, serial, payload(signed)))) {
            return reply(1, "notification id refused", "");
        }
        byte[] payload = payload(signed);
        byte[] data = Arrays.copyOf(payload, payload.length - 8);
        if (!Arrays.equals(mac(user.key, "INF", serial, data), Arrays.copyOfRange(payload, payload.length - 8, payload.length))) {
            return reply(1, "notification id refused", "");
        }
        user.pushNotificationId = new String(data, StandardCharsets.UTF_8);
        return reply(0, null, "");
    }

    private String transactionList(Map<String, String> form) {
        if (!"transactionsList".equals(form.get("action")) || form.get("otp") == null) return reply(3, "malformed request", "");
        User user = activeUser(form, "serialNumber");
        if (user == null) return reply(2, "unknown user", "");
        if (!currentToken(user, form) || !checkResponse(user, form.get("otp"))) return reply(1, "OTP refused", "");
        if (user.pending.isEmpty()) return reply(0, null, "");
        StringBuilder list = new StringBuilder("<PendingTransactions>");
        for (Map.Entry<String, String> pending : user.pending.entrySet()) {
            list.append("<Transaction name=\"").append(xml(user.pendingNames.get(pending.getKey())))
                    .append("\" identifier=\"").append(pending.getKey())
                    .append("\" secureChannelMessage=\"").append(pending.getValue()).append("\"/>");
        }
        return reply(0, null, list.append("</PendingTransactions>").toString());
    }

    private String validate(Map<String, String> form) {
        if (form.get("otp") == null || form.get("transactionId") == null) return reply(3, "malformed request", "");
        User user = activeUser(form, "serial");
        if (user == null) return reply(2, "unknown user", "");
        String code = user.pending.get(form.get("transactionId"));
        if (code == null || !checkOtp(user, 1, payload(code), form.get("otp"))) return reply(1, "transaction refused", "");
        user.pending.remove(form.get("transactionId"));
        return reply(0, null, "");
    }

    private String reject(Map<String, String> form) {
        User user = activeUser(form, "serial");
        if (user == null) return reply(2, "unknown user", "");
        if (user.pending.remove(form.get("transactionId")) == null) return reply(1, "unknown transaction", "");
        return reply(0, null, "");
    }

    private boolean checkOtp(User user, int application, byte[] challenge, String otp) {
        for (int counter = user.lastCounter + 1; counter <= user.lastCounter + OTP_WINDOW; counter++) {
            byte[] input = concat(new byte[]{(byte) application}, ByteBuffer.allocate(4).putInt(counter).array(), challenge);
            if (digits(hmac(user.key, input)).equals(otp)) {
                user.lastCounter = counter;
                return true;
            }
        }
        return false;
    }

    /** A response-only OTP (crypto application 2) of the current time step or a neighbour, not used before. */
    private boolean checkResponse(User user, String otp) {
        long now = System.currentTimeMillis() / 1000 / 30;
        for (int counter = user.lastCounter; counter <= user.lastCounter + OTP_WINDOW; counter++) {
            for (long step = now - 1; step <= now + 1; step++) {
                byte[] input = concat(new byte[]{2}, ByteBuffer.allocate(4).putInt(counter).array(), ByteBuffer.allocate(8).putLong(step).array());
                if (digits(hmac(user.key, input)).equals(otp) && user.usedResponses.add(step + ":" + counter)) {
                    user.lastCounter = counter;
                    return true;
                }
            }
        }
        return false;
    }

    private static String reply(int retCode, String message, String content) {
        String messageAttribute = message == null ? "" : " message=\"" + xml(message) + "\"";
        return "<DP4Mobile retCode=\"" + retCode + "\"" + messageAttribute + ">" + content + "</DP4Mobile>";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) fields.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
        }
        return fields;
    }

    private static String code(int type, String serial, byte[] payload) {
        byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = concat(new byte[]{1, (byte) type, (byte) serialBytes.length}, serialBytes, payload);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format(Locale.ROOT, "%02X", b));
        return hex.toString();
    }

    private static byte[] payload(String code) {
        byte[] bytes = fromHex(code);
        return Arrays.copyOfRange(bytes, 3 + (bytes[2] & 0xFF), bytes.length);
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static String digits(byte[] hash) {
        long value = ((hash[0] & 0x7FL) << 32) | ((hash[1] & 0xFFL) << 24) | ((hash[2] & 0xFFL) << 16) | ((hash[3] & 0xFFL) << 8) | (hash[4] & 0xFFL);
        return String.format(Locale.ROOT, "%08d", value % 100_000_000L);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** The messaging client's default percent codec: line break "&", tab "=", others by their ISO-8859-15 byte. */
    private static String percentEncode(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ ".indexOf(c) >= 0) out.append(c);
            else if (c == '\n') out.append('&');
            else if (c == '\t') out.append('=');
            else for (byte b : String.valueOf(c).getBytes(java.nio.charset.Charset.forName("ISO-8859-15"))) out.append(String.format(Locale.ROOT, "%%%02X", b));
        }
        return out.toString();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
