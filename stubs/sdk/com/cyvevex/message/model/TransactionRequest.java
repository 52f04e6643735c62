// Stand-in for the secure-messaging SDK's parsed transaction-request body (outside SDK, not available).
package com.cyvevex.message.model;

public class TransactionRequest {
    private final FormattedText title;
    private final KeyValue[] keyValueArray;
    private final FormattedText challenge;
    private final String messageEncoded;

    public TransactionRequest(FormattedText title, KeyValue[] keyValueArray, FormattedText challenge, String messageEncoded) {
        this.title = title;
        this.keyValueArray = keyValueArray;
        this.challenge = challenge;
        this.messageEncoded = messageEncoded;
    }

    public FormattedText getTitle() {
        return title;
    }

    public KeyValue[] getKeyValueArray() {
        return keyValueArray;
    }

    public FormattedText getChallenge() {
        return challenge;
    }

    public String getMessageEncoded() {
        return messageEncoded;
    }
}
