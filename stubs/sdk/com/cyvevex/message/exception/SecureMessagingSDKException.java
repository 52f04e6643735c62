// Stand-in for the secure-messaging SDK's checked exception (outside SDK, not available), carrying an error code.
package com.cyvevex.message.exception;

public class SecureMessagingSDKException extends Exception {
    private final int errorCode;

    public SecureMessagingSDKException(int errorCode) {
        this(errorCode, null);
    }

    public SecureMessagingSDKException(int errorCode, Throwable cause) {
        super("Secure messaging error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
