// Stand-in for the secure-messaging SDK's client (outside SDK, not available). A decrypted transaction-request
// body, as the transaction-server replacement writes it, is "T=<title>" then "&F=<label>:<value>" per field and
// "&C=<challenge lines>", each part percent-encoded in UTF-8.
package com.cyvevex.message.client;

import com.cyvevex.message.exception.SecureMessagingSDKException;
import com.cyvevex.message.model.FormattedText;
import com.cyvevex.message.model.KeyValue;
import com.cyvevex.message.model.TransactionRequest;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class SecureMessagingSDKClient {
    public static final int INVALID_BODY = -4810;

    private SecureMessagingSDKClient() {
    }

    public static TransactionRequest parseBodyTransactionRequest(String body) throws SecureMessagingSDKException {
        if (body == null || !body.startsWith("T=")) throw new SecureMessagingSDKException(INVALID_BODY);
        FormattedText title = null;
        FormattedText challenge = null;
        List<KeyValue> fields = new ArrayList<>();
        try {
            for (String part : body.split("&")) {
                String value = part.substring(2);
                if (part.startsWith("T=")) {
                    title = new FormattedText(decode(value));
                } else if (part.startsWith("C=")) {
                    challenge = new FormattedText(decode(value));
                } else if (part.startsWith("F=") && value.contains(":")) {
                    int colon = value.indexOf(':');
                    fields.add(new KeyValue(new FormattedText(decode(value.substring(0, colon))),
                            new FormattedText(decode(value.substring(colon + 1)))));
                } else {
                    throw new SecureMessagingSDKException(INVALID_BODY);
                }
            }
        } catch (IllegalArgumentException e) {
            throw new SecureMessagingSDKException(INVALID_BODY, e);
        }
        return new TransactionRequest(title, fields.isEmpty() ? null : fields.toArray(new KeyValue[0]), challenge, body);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
