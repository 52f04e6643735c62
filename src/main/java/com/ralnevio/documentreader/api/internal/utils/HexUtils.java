package com.ralnevio.documentreader.api.internal.utils;

public class HexUtils {
    /** The bytes as upper-case hex digits; "null" for no bytes. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
