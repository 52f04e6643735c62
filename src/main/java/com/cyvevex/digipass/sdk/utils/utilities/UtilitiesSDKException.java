package com.cyvevex.digipass.sdk.utils.utilities;

/**
 * Error of the utilities SDK, carrying its return code (-42xx).
 */
public class UtilitiesSDKException extends Exception {
	private final int returnErrorCode;

	public UtilitiesSDKException(int returnErrorCode) {
		super("Utilities SDK error " + returnErrorCode);
		this.returnErrorCode = returnErrorCode;
	}

	public int getReturnErrorCode() {
		return returnErrorCode;
	}
}
