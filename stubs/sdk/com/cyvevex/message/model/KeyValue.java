// Stand-in for the secure-messaging SDK's KeyValue (outside SDK, not available): one labelled field of a transaction.
package com.cyvevex.message.model;

public class KeyValue {
    private final FormattedText key;
    private final FormattedText value;

    public KeyValue(FormattedText key, FormattedText value) {
        this.key = key;
        this.value = value;
    }

    public FormattedText getKey() {
        return key;
    }

    public FormattedText getValue() {
        return value;
    }
}
