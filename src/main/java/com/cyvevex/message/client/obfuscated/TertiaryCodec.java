package com.cyvevex.message.client.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Codec 2: ISO-8859-15 escapes, the euro sign by the short escape %01.
 */
public class TertiaryCodec extends PercentCodec {
    public TertiaryCodec() {
        super(new CodecProfile() {
            @Override
            public Map createPrimaryMap() {
                Map map = new HashMap();
                map.put((byte) 0x01, "\u20AC");
                return map;
            }
        });
    }
}
