// Stand-in for the token SDK's SecureChannelParseResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;

public class SecureChannelParseResponse {
    private final int returnCode;
    private SecureChannelMessage message;

    public SecureChannelParseResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public SecureChannelParseResponse(int returnCode, SecureChannelMessage message) {
        this.returnCode = returnCode;
        this.message = message;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public SecureChannelMessage getMessage() {
        return message;
    }
}
