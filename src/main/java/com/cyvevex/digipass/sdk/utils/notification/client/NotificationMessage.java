package com.cyvevex.digipass.sdk.utils.notification.client;

import com.cyvevex.digipass.sdk.utils.notification.client.constants.NotificationSDKClientErrorCodes;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;

import java.nio.charset.StandardCharsets;

/**
 * The internal object to encode the FCM registration message into a string,
 * so that it can then be sent to the entity server.
 * 
 */
public class NotificationMessage {

	/**
	 * FCM registration message.
	 */
	protected String message;

	/**
	 * Unused registration message type for the FCM registration message.
	 */
	protected int type;

	/**
	 * Constructor.
	 */
	public NotificationMessage() {
		message = null;
		type = 0;
	}

	/**
	 * Encode the internal registration message into a String to be then sent to the server.
	 * The result is a hex header (version byte, a fixed field, then type 2 and the message length)
	 * followed by the encoded message bytes.
	 * <p>
	 * It is only used for internal implementation and the developer is not supposed to use it.
	 * 
	 * @return the encoded String of the internal message.
	 * @throws NotificationSDKClientException if the message to encode is null or empty.
	 */
	public String encode() throws NotificationSDKClientException {
		// A null or empty message cannot be encoded.
		if (com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationUtils.isNullOrEmpty(message))
			throw new NotificationSDKClientException(NotificationSDKClientErrorCodes.VASCO_NOTIFICATION_IDENTIFIER_INVALID);

		final byte next_type_id = 1;

		byte[] b = message.getBytes(StandardCharsets.UTF_8);
		// The length is the UTF-8 byte count, not the character count.
		int length = b.length;
		String content = com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationUtils.encodeBytes(b);

		String fmt = String.format("%02X", next_type_id);

		fmt += String.format("%02X%04X%02X", 0, 1, 1);

		// For a 3-byte message the header is "01" + "00000101" + "020003". A length above 65535
		// needs more than four hex digits and widens this field.
		fmt += String.format("%02X%04X", 2, length);

		fmt += content;

		return fmt;
	}

	/**
	 * Set the internal FCM registration message for encoding
	 * 
	 * @param message the message from the native API
	 * 
	 * @see com.google.firebase.messaging.FirebaseMessaging#getToken()
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
