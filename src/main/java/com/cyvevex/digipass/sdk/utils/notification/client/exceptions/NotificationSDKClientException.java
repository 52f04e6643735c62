package com.cyvevex.digipass.sdk.utils.notification.client.exceptions;

/**
 * Error of the notification SDK client, carrying one of NotificationSDKClientErrorCodes. Unchecked,
 * as the service reads the configuration without declaring it.
 */
public class NotificationSDKClientException extends RuntimeException {
	private final int errorCode;

	public NotificationSDKClientException(int errorCode) {
		this(errorCode, null);
	}

	public NotificationSDKClientException(int errorCode, Throwable cause) {
		super("Notification SDK client error " + errorCode, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
