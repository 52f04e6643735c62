package com.talratia.otrf.util;

public class DexUtil {

	/**
	 * The version in a compact-dex magic ("cdex" then three digits and a zero byte), or -1 when the
	 * bytes at offset are no such magic.
	 */
	public static int readVersion(byte[] buffer, int offset) {
		if (offset + 8 > buffer.length || buffer[offset] != 'c' || buffer[offset + 1] != 'd' || buffer[offset + 2] != 'e'
				|| buffer[offset + 3] != 'x' || buffer[offset + 7] != 0) {
			return -1;
		}
		int version = 0;
		for (int i = 4; i < 7; i++) {
			if (buffer[offset + i] < '0' || buffer[offset + i] > '9') {
				return -1;
			}
			version = version * 10 + (buffer[offset + i] - '0');
		}
		return version;
	}

	/**
	 * Compact dex exists in version 001 only.
	 */
	public static boolean isSupportedVersion(int version) {
		return version == 1;
	}
}
