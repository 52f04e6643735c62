// Stand-in for the token SDK's MultiDeviceLicenseActivationResponse (outside SDK, not available): return code 0 = done, else see DigipassSDK.getMessageForReturnCode.
package com.cyvevex.digipass.sdk.responses;

public class MultiDeviceLicenseActivationResponse {
    private final int returnCode;
    private String deviceCode;
    private byte[] staticVector;
    private byte[] dynamicVector;

    public MultiDeviceLicenseActivationResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public MultiDeviceLicenseActivationResponse(int returnCode, String deviceCode, byte[] staticVector, byte[] dynamicVector) {
        this.returnCode = returnCode;
        this.deviceCode = deviceCode;
        this.staticVector = staticVector;
        this.dynamicVector = dynamicVector;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public byte[] getStaticVector() {
        return staticVector;
    }

    public byte[] getDynamicVector() {
        return dynamicVector;
    }
}
