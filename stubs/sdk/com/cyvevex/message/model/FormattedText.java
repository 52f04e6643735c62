// Stand-in for the secure-messaging SDK's FormattedText (outside SDK, not available): a text as shown to the user.
package com.cyvevex.message.model;

public class FormattedText {
    private final String clearText;

    public FormattedText(String clearText) {
        this.clearText = clearText;
    }

    public String getClearText() {
        return clearText;
    }

    @Override
    public String toString() {
        return clearText;
    }
}
