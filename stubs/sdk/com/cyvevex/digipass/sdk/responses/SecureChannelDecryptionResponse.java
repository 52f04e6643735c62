// Stand-in for the token SDK's SecureChannelDecryptionResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

public class SecureChannelDecryptionResponse {
    private final int returnCode;
    private String messageBody;

    public SecureChannelDecryptionResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public SecureChannelDecryptionResponse(int returnCode, String messageBody) {
        this.returnCode = returnCode;
        this.messageBody = messageBody;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
