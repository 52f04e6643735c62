package com.cyvevex.message.client.obfuscated;

import com.cyvevex.message.exception.SecureMessagingSDKException;

/**
 * The facade of the percent encoding codecs.
 * <p/>
 */
public abstract class CodecFacade {

    /**
     * Decode a data.
     *
     * @param inData The data to decode, in String type.
     * @param codec  The index of the codec.
     * @return The data decoded, in String type.
     */
    public static String decode(final String inData, final int codec) throws SecureMessagingSDKException {
        // Fails with -4820 unless codec is among the active indices, even when a scheme exists for
        // it.
        return CodecRegistry.getScheme(codec).decode(inData);
    }

    /**
     * Encode a data.
     *
     * @param inData The data to encode.
     * @param codec  The index of the codec.
     * @return The encoded data, in String type.
     */
    public static String encode(final String inData, final int codec) throws SecureMessagingSDKException {
        // Encoding uses the same active-index check as decode.
        return CodecRegistry.getScheme(codec).encode(inData);
    }
}
