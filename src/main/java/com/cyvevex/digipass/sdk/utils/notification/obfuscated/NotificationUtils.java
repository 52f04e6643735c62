package com.cyvevex.digipass.sdk.utils.notification.obfuscated;

import java.util.Locale;

/**
 * Small helpers of the notification client: empty checks, the push priority and the hex form of
 * the registration message.
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The push's priority; a missing or unreadable value is 0 (default). */
    public static int parsePriority(String value) {
        if (isNullOrEmpty(value)) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Upper-case hex, two digits a byte, as the message header. */
    public static String encodeBytes(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) builder.append(String.format(Locale.ROOT, "%02X", b));
        return builder.toString();
    }
}
