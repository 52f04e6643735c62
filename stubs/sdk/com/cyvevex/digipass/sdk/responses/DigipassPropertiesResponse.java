// Stand-in for the token SDK's DigipassPropertiesResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

public class DigipassPropertiesResponse {
    private final int returnCode;
    private byte sequenceNumber;

    public DigipassPropertiesResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public DigipassPropertiesResponse(int returnCode, byte sequenceNumber) {
        this.returnCode = returnCode;
        this.sequenceNumber = sequenceNumber;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public byte getSequenceNumber() {
        return sequenceNumber;
    }
}
