package com.talratia.otrf.exceptions;

/**
 * The bytes are not a dex file this reader understands.
 */
public class InvalidDexException extends RuntimeException {
	public InvalidDexException(String message) {
		super(message);
	}
}
