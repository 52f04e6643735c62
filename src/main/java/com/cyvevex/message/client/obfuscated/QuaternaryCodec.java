package com.cyvevex.message.client.obfuscated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codec 3: ISO-8859-15 escapes; the control bytes other than newline and tab are reserved.
 */
public class QuaternaryCodec extends PercentCodec {
    public QuaternaryCodec() {
        super(new CodecProfile() {
            @Override
            public Map createPrimaryMap() {
                return new HashMap();
            }

            @Override
            public List createReserved() {
                List reserved = new ArrayList();
                for (int b = 0; b < 0x20; b++) {
                    if (b != '\n' && b != '\t') {
                        reserved.add((byte) b);
                    }
                }
                return reserved;
            }
        });
    }
}
