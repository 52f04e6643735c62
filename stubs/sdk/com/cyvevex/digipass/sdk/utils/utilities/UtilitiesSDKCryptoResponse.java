// Stand-in for the token SDK's crypto result (outside SDK, not available): a return code and output bytes.
package com.cyvevex.digipass.sdk.utils.utilities;

public class UtilitiesSDKCryptoResponse {
    private final int returnCode;
    private final byte[] outputData;

    public UtilitiesSDKCryptoResponse(int returnCode) {
        this(returnCode, null);
    }

    public UtilitiesSDKCryptoResponse(int returnCode, byte[] outputData) {
        this.returnCode = returnCode;
        this.outputData = outputData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public byte[] getOutputData() {
        return outputData;
    }
}
