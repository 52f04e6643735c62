package com.talratia.otrf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stream helpers: reading a stream whole, hex text, and a stream's digest under a named
 * algorithm.
 */
public class StreamEncoder {

	/**
	 * The stream's digest under the named algorithm, as lower-case hex. An unknown algorithm or an
	 * unreadable stream is an unsupported encoding.
	 */
	public static String encode(InputStream in, String encoding) throws UnsupportedEncodingException {
		try {
			return toHex(MessageDigest.getInstance(encoding).digest(readAll(in).toByteArray()));
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new UnsupportedEncodingException(e.getMessage());
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return builder.toString();
	}

	public static ByteArrayOutputStream readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out;
	}
}
