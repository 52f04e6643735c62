package util;

/**
 * The agent's literal texts pass through here; the ones in this source are plain, so each is
 * returned as it is.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}
