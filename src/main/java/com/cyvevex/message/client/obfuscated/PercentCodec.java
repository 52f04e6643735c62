package com.cyvevex.message.client.obfuscated;

import com.cyvevex.message.exception.SecureMessagingSDKException;

import lombok.SneakyThrows;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Encoding scheme base class. Scheme supports encoding and decoding.
 * <p/>
 */
public abstract class PercentCodec {

    private final CodecProfile profile;
    private final String charsetName;
    /**
     * Shared by encode and decode. Newline is written as "&" and tab as "=", so a literal "&" or
     * "=" goes out as an escape and decodes back unchanged.
     */
    private static final Map replacements = buildReplacements();

    /**
     * Constructs an encoding scheme.
     *
     * @param profile A profile describing the format of the encoded data.
     */
    public PercentCodec(final CodecProfile profile) {
        // ISO-8859-15 is the default charset for the bytes behind escapes.
        this(profile, "ISO-8859-15");
    }

    /**
     * Constructs an encoding scheme.
     *
     * @param profile     A profile describing the format of the encoded data.
     * @param charsetName Name of the charset.
     */
    public PercentCodec(CodecProfile profile, String charsetName) {

        this.profile = profile;
        this.charsetName = charsetName;

    }

    private static Map buildReplacements() {

        Map replacements = new HashMap();
        replacements.put("\n", "&");
        replacements.put("\t", "=");
        return replacements;
    }

    /**
     * Encode the provided string.
     * <p/>
     * Unknown characters are escaped using their encoded value.
     * <p/>
     *
     * @param input The string to encode.
     * @return The encoded string.
     */
    @SneakyThrows
    public String encode(String input) {

        // Capacity is taken before null becomes "", so a null input encodes to an empty string.
        StringBuilder result = new StringBuilder(input != null ? input.length() : 0);
        if (input == null) {
            input = "";
        }

        try {
            for (int i = 0; i < input.length(); i++) {
                char a = input.charAt(i);
                String r = encodeChar(a);
                result.append(r);
            }
        } catch (SecureMessagingSDKException ex) {
            // SDK exceptions such as -4861 pass through with their code. Anything else becomes
            // -4800.
            throw ex;
        } catch (Exception e) {
            throw new SecureMessagingSDKException(-4800, e);
        }
        return result.toString();
    }

    /**
     * Decode the provided string to the initial format.
     * <p/>
     * Raise an exception is the string format is not correct to the
     * ones decodable in this scheme.
     * <p/>
     *
     * @param input The percent-encoded string to decode. It is expected to be encoded
     *              with a valid scheme.
     * @return The decoded string.
     * @throws SecureMessagingSDKException The error code is -4841 for a malformed
     *                                     escape and -4800 for any other failure.
     */
    @SneakyThrows
    public String decode(String input) {

        try {

            // A null input fails here and surfaces as -4800.
            StringBuilder result = new StringBuilder(input.length());

            for (int i = 0; i < input.length(); i++) {

                String a = String.valueOf(input.charAt(i));
                String r;

                if ("%".equals(a)) {
                    r = decodeEscape(input, i);
                    // An escape spans three characters. These two increments, plus the loop's own,
                    // skip both hex digits.
                    i++;
                    i++; /* we process two characters from case '%' already */
                } else {

                    // "&" and "=" turn back into newline and tab.
                    if (replacements.containsValue(a)) {
                        String key = findKeyForValue(a);
                        r = key;
                    } else {
                        r = a;
                    }
                }

                result.append(r);
            }

            return result.toString();

        } catch (SecureMessagingSDKException ex) {
            throw ex;
        } catch (Exception e) {
            throw new SecureMessagingSDKException(-4800, e);
        }
    }

    /**
     * Reverse lookup in replacements. Decode calls it only after containsValue, so it never
     * returns null there.
     */
    private String findKeyForValue(String a) {

        Iterator it = PercentCodec.replacements.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            if (a.equals(e.getValue())) {
                return (String) e.getKey();
            }
        }

        return null;
    }

    /**
     * Order matters: plain characters first, then replacements, then the primary and secondary
     * maps, and only then a charset escape. Lowercase letters are not in the plain set, so 'a'
     * (byte 0x61) becomes "%" plus its hex when neither map holds it.
     */
    private String encodeChar(char i) throws SecureMessagingSDKException, UnsupportedEncodingException {

        String result;
        String in = String.valueOf(i);

        if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ ".contains(in)) {

            result = in;

        } else if (replacements.containsKey(in)) {

            result = (String) replacements.get(in);

        } else {

            String defaultMatch = findEscape(profile.getPrimaryMap(), in);
            if (defaultMatch != null) {

                result = defaultMatch;

            } else {

                String secondMatch = findEscape(profile.getSecondaryMap(), in);
                if (secondMatch != null) {

                    result = secondMatch;

                } else {

                    checkCharAllowed(i);
                    checkNotReserved(i);

                    // getBytes substitutes the charset's replacement for unmappable characters
                    // rather than failing.
                    byte[] bytes = in.getBytes(charsetName);
                    // Only the first byte is checked. If the primary map owns that byte, decode
                    // would yield the map's character instead of this one.
                    checkByteAllowed(bytes);

                    String b = HexUtil.toHex(bytes);
                    result = "%" + b;
                }
            }
        }

        return result;
    }

    private void checkCharAllowed(char i) throws SecureMessagingSDKException {

        if (isByteRestricted() && i > 255) {
            throw new SecureMessagingSDKException(-4861);
        }
    }

    private void checkNotReserved(char i) throws SecureMessagingSDKException {

        // The cast keeps the low 8 bits. Reserved entries must be Byte values for contains to
        // match.
        if (profile.getReservedBytes().contains((byte) i)) {
            throw new SecureMessagingSDKException(-4861);
        }
    }

    private void checkByteAllowed(byte[] b) throws SecureMessagingSDKException {

        Map bytemap = profile.getPrimaryMap();
        if (bytemap.containsKey(b[0])) {
            throw new SecureMessagingSDKException(-4861);
        }
    }

    /**
     * Returns the escape for the first key, in map iteration order, whose value equals input. A
     * null map or no match gives null. Keys must be Byte.
     */
    private String findEscape(Map target, String input) {

        if (target == null) {
            return null;
        }

        String result = null;

        if (target.containsValue(input)) {

            Iterator it = target.keySet().iterator();
            while (it.hasNext()) {

                Byte b = (Byte) it.next();
                // %02X prints a negative byte as unsigned: (byte) -1 gives "FF".
                String bc = String.format("%02X", b);

                if (input.equals(target.get(b))) {

                    result = "%" + bc;
                    break;
                }
            }
        }

        return result;
    }

    private String decodeEscape(String input, int index) throws SecureMessagingSDKException, UnsupportedEncodingException {

        String escape;
        String result;
        byte b;

        // Two characters must follow '%'. For example, "A%4" fails with -4841.
        if (index + 3 > input.length()) {
            throw new SecureMessagingSDKException(-4841);
        }

        escape = input.substring(index + 1, index + 3);
        if (!HexUtil.isHex(escape)) {

            throw new SecureMessagingSDKException(-4841);
        }

        // Values above 7F wrap: "E9" gives (byte) -23.
        b = (byte) Integer.parseInt(escape, 16);

        // check if escaped char is reserved
        if (profile.getReservedBytes().contains(b)) {
            throw new SecureMessagingSDKException(-4841);
        }

        // Only the primary map is consulted. Escapes written from the secondary map decode through
        // the primary map or the charset.
        Map map = profile.getPrimaryMap();
        if (map.containsKey(b)) {

            result = (String) map.get(b);

        } else {

            result = new String(new byte[]{b}, this.charsetName);
        }

        return result;
    }

    /**
     * Will be true if only 8bits characters are allowed.
     * <p/>
     *
     * @return True if only 8bits characters are allowed.
     */
    public boolean isByteRestricted() {
        // Always true here, so checkCharAllowed rejects every char above 255.
        return true;
    }
}
