package com.cyvevex.digipass.sdk.utils.utilities.internal;

public final class Util {
	private Util() {
	}

	public static boolean isNullOrEmpty(byte[] value) {
		return value == null || value.length == 0;
	}
}
