package com.talratia.taz.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

	/**
	 * The stream's digest under the algorithm key names, as lower-case hex.
	 */
	public static String readString(InputStream in, String key) throws IOException, NoSuchAlgorithmException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(key).digest(out.toByteArray())) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
