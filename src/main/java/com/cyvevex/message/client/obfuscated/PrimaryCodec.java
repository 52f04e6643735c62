package com.cyvevex.message.client.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Codec 0, the default: other characters are escaped by their ISO-8859-15 byte.
 */
public class PrimaryCodec extends PercentCodec {
    public PrimaryCodec() {
        super(new CodecProfile() {
            @Override
            public Map createPrimaryMap() {
                return new HashMap();
            }
        });
    }
}
