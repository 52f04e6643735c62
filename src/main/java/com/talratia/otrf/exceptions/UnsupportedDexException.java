package com.talratia.otrf.exceptions;

/**
 * A dex file of a version or byte order this reader does not read.
 */
public class UnsupportedDexException extends RuntimeException {
	public UnsupportedDexException(String message) {
		super(message);
	}
}
