package com.talratia.otrf.dex;

import com.talratia.otrf.exceptions.InvalidDexException;

public class InvalidMagicException extends InvalidDexException {
	public InvalidMagicException(String message) {
		super(message);
	}
}
