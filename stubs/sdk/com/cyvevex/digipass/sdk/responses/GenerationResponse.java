// Stand-in for the token SDK's GenerationResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

public class GenerationResponse {
    private final int returnCode;
    private String response;
    private byte[] dynamicVector;

    public GenerationResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public GenerationResponse(int returnCode, String response, byte[] dynamicVector) {
        this.returnCode = returnCode;
        this.response = response;
        this.dynamicVector = dynamicVector;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getResponse() {
        return response;
    }

    public byte[] getDynamicVector() {
        return dynamicVector;
    }
}
