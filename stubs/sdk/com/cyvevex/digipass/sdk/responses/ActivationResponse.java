// Stand-in for the token SDK's ActivationResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

public class ActivationResponse {
    private final int returnCode;
    private byte[] staticVector;
    private byte[] dynamicVector;

    public ActivationResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public ActivationResponse(int returnCode, byte[] staticVector, byte[] dynamicVector) {
        this.returnCode = returnCode;
        this.staticVector = staticVector;
        this.dynamicVector = dynamicVector;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public byte[] getStaticVector() {
        return staticVector;
    }

    public byte[] getDynamicVector() {
        return dynamicVector;
    }
}
