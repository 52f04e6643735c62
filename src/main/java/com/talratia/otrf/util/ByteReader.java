package com.talratia.otrf.util;

public class ByteReader {

	private static final int ENDIAN_TAG_OFFSET = 40;

	/**
	 * The header's endian tag, read little-endian: 0x12345678 in a little-endian file.
	 */
	public static int readEndianTag(byte[] buffer, int offset) {
		return readInt(buffer, offset + ENDIAN_TAG_OFFSET);
	}

	public static int readInt(byte[] buffer, int position) {
		return (buffer[position] & 0xFF) | (buffer[position + 1] & 0xFF) << 8 | (buffer[position + 2] & 0xFF) << 16
				| (buffer[position + 3] & 0xFF) << 24;
	}
}
