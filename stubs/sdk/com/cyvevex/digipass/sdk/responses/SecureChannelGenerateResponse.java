// Stand-in for the token SDK's SecureChannelGenerateResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;

public class SecureChannelGenerateResponse {
    private final int returnCode;
    private SecureChannelMessage secureChannelMessage;

    public SecureChannelGenerateResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public SecureChannelGenerateResponse(int returnCode, SecureChannelMessage secureChannelMessage) {
        this.returnCode = returnCode;
        this.secureChannelMessage = secureChannelMessage;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public SecureChannelMessage getSecureChannelMessage() {
        return secureChannelMessage;
    }
}
