// Stand-in for the token SDK's GenericResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

public class GenericResponse {
    private final int returnCode;
    private byte[] dynamicVector;

    public GenericResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public GenericResponse(int returnCode, byte[] dynamicVector) {
        this.returnCode = returnCode;
        this.dynamicVector = dynamicVector;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public byte[] getDynamicVector() {
        return dynamicVector;
    }
}
