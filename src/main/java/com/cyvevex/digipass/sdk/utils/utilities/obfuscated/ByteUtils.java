package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

import java.math.BigInteger;
import java.util.Arrays;

public final class ByteUtils {
	private ByteUtils() {
	}

	/** The unsigned big-endian bytes of the value, without the sign byte BigInteger adds. */
	public static byte[] toBytes(BigInteger value) {
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			return Arrays.copyOfRange(bytes, 1, bytes.length);
		}
		return bytes;
	}
}
