/*
 * Static wrappers over named SharedPreferences files. Writes go through apply, so they are
 * committed asynchronously, and reads return -1 or an empty string when the key is missing or
 * holds another type.
 */
package com.talratia.otrf.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore extends StatusBase {

    public static void putString(Context context, String key, String value, String prefsName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value, String prefsName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * -1 is both the missing-key default and the wrong-type result, so a stored -1 cannot be told
     * apart from either; use hasKey to check presence.
     */
    public static int getInt(Context context, String key, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        try {
            return prefs.getInt(key, -1);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    /**
     * Only this method returns early on null arguments; the others pass them straight to
     * getSharedPreferences.
     */
    public static boolean hasKey(Context context, String key, String prefsName) {
        if (context == null || key == null || prefsName == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.contains(key);
    }

    public static String getString(Context context, String key, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        try {
            return prefs.getString(key, "");
        } catch (ClassCastException e) {
            return "";
        }
    }
}
