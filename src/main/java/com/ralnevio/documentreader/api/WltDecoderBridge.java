/*
 * Calls decodeWTLtoImage on the WLTDecoder class through reflection, only when that class is on
 * the classpath.
 */
package com.ralnevio.documentreader.api;

import app.reflect.ReflectionHelper;

public class WltDecoderBridge {
    public static String decodeWlt(String str) {
        try {
            Class<?> cls = Class.forName("com.ralnevio.wltdecoder.WLTDecoder");
            Object invoke = ReflectionHelper.invoke(cls, ReflectionHelper.findMethod(cls, "decodeWTLtoImage", String.class), str);
            // Any result that is not a String, including null, is returned as null.
            return invoke instanceof String ? (String) invoke : null;
        } catch (ClassNotFoundException e) {
            // A missing decoder class is logged and yields null instead of an exception.
            ReaderHolder.getInstance().logger.log("WLTDecoder is absent. You should include WLTDecoder to your project.");
            return null;
        }
    }
}
