// Stand-in for the secure-messaging SDK's client (outside SDK, not available). A decrypted transaction-request
// body, as the transaction-server replacement writes it, is percent-encoded with the default codec of the
// project's CodecRegistry ("&" stands for a line break, "=" for a tab). Decoded, its first line is the title,
// each line "label<TAB>value" is a field, and the other lines form the challenge. The title travels URL-encoded
// (ISO-8859-1), so a payee keeps its '+', '%' and umlauts: the notification decodes the title, the screens the
// message's encoded form (messageEncoded): the whole message, its line breaks and tabs written "&" and "=".
package com.cyvevex.message.client;

import com.cyvevex.message.client.obfuscated.CodecFacade;
import com.cyvevex.message.client.obfuscated.CodecRegistry;
import com.cyvevex.message.exception.SecureMessagingSDKException;
import com.cyvevex.message.model.FormattedText;
import com.cyvevex.message.model.KeyValue;
import com.cyvevex.message.model.TransactionRequest;

import java.util.ArrayList;
import java.util.List;

public final class SecureMessagingSDKClient {
    public static final int INVALID_BODY = -4810;

    private SecureMessagingSDKClient() {
    }

    public static TransactionRequest parseBodyTransactionRequest(String body) throws SecureMessagingSDKException {
        if (body == null || body.isEmpty()) throw new SecureMessagingSDKException(INVALID_BODY);
        String message = CodecFacade.decode(body, CodecRegistry.getDefaultIndex());
        String[] lines = message.split("\n", -1);
        List<KeyValue> fields = new ArrayList<>();
        StringBuilder challenge = new StringBuilder();
        for (int i = 1; i < lines.length; i++) {
            int tab = lines[i].indexOf('\t');
            if (tab >= 0) {
                fields.add(new KeyValue(new FormattedText(lines[i].substring(0, tab)), new FormattedText(lines[i].substring(tab + 1))));
            } else if (!lines[i].isEmpty()) {
                challenge.append(challenge.length() == 0 ? "" : "\n").append(lines[i]);
            }
        }
        return new TransactionRequest(new FormattedText(lines[0]), fields.isEmpty() ? null : fields.toArray(new KeyValue[0]),
                challenge.length() == 0 ? null : new FormattedText(challenge.toString()),
                message.replace('\n', '&').replace('\t', '='));
    }
}
