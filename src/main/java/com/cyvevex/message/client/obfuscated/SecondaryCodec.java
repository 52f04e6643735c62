package com.cyvevex.message.client.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Codec 1: other characters are escaped by their ISO-8859-1 byte.
 */
public class SecondaryCodec extends PercentCodec {
    public SecondaryCodec() {
        super(new CodecProfile() {
            @Override
            public Map createPrimaryMap() {
                return new HashMap();
            }
        }, "ISO-8859-1");
    }
}
