package com.cyvevex.message.client.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Codec 4: US-ASCII; the umlauts and e-acute are written as their base letter.
 */
public class QuinaryCodec extends PercentCodec {
    public QuinaryCodec() {
        super(new CodecProfile() {
            @Override
            public Map createPrimaryMap() {
                return new HashMap();
            }

            @Override
            public Map createSecondaryMap() {
                Map map = new HashMap();
                map.put((byte) 'a', "\u00E4");
                map.put((byte) 'o', "\u00F6");
                map.put((byte) 'u', "\u00FC");
                map.put((byte) 'e', "\u00E9");
                return map;
            }
        }, "US-ASCII");
    }
}
