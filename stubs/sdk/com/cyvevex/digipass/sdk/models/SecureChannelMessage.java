// Stand-in for the token SDK's parsed secure-channel message (outside SDK, not available).
// Scanned codes are upper-case hex of: version 1, message type, serial length, serial (ASCII), payload.
package com.cyvevex.digipass.sdk.models;

public class SecureChannelMessage {
    public String serialNumber;
    public byte messageType;
    public String rawData;
    /** The bytes after the serial number; their meaning depends on the message type. */
    public byte[] payload;

    public String getSerialNumber() {
        return serialNumber;
    }

    public byte getMessageType() {
        return messageType;
    }

    public String getRawData() {
        return rawData;
    }
}
