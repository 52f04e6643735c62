/*
 * Reads optional values from org.json objects and writes values into them, logging instead of
 * throwing on JSON errors. The readers return null rather than a default when a key is missing,
 * and the writers skip null, false or empty input, leaving the key untouched.
 */
package com.ralnevio.documentreader.api.internal.utils;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns null for a missing key, a non-array value or an empty array; elements that are not
     * numbers become 0.
     */
    public static int[] optIntArray(JSONObject json, String key) {
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null && jsonArray.length() > 0) {
            int[] result = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                    result[i] = jsonArray.optInt(i);
            }
            return result;
        }
        return null;
    }

    /**
     * A present key whose value is not numeric yields 0, not null.
     */
    public static Integer optInteger(JSONObject json, String key) {
        if (json.has(key)) {
            return json.optInt(key);
        }
        return null;
    }

    /**
     * A present value that is not a string comes back in its string form.
     */
    public static String optStringOrNull(JSONObject json, String key) {
        if (json.has(key)) {
            return json.optString(key);
        }
        return null;
    }

    /**
     * Writes nothing for false, so a reader must treat a missing key as false.
     */
    public static void putBooleanIfTrue(JSONObject json, String key, boolean value) {
        if (json != null && value) {
            try {
                json.put(key, true);
            } catch (JSONException e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
    }

    public static void putIntArray(JSONObject json, String key, int[] array) {
        if (json != null && array != null && array.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int val : array) {
                jsonArray.put(val);
            }
            try {
                json.put(key, jsonArray);
            } catch (JSONException e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
    }

    public static void putJsonOrString(JSONObject json, String key, String value) {
        if (json != null && key != null && value != null) {
            try {
                // A value starting with a brace is parsed as a nested object; if parsing fails,
                // the exception is reported and the key is not written, not even as a plain
                // string.
                if (value.startsWith("{")) {
                    json.put(key, new JSONObject(value));
                } else {
                    json.put(key, value);
                }
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.reportException(e);
            }
        }
    }

    public static void putObjectArray(JSONObject json, String key, Object[] array) {
        if (json != null && array != null && array.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (Object val : array) {
                jsonArray.put(val);
            }
            try {
                json.put(key, jsonArray);
            } catch (JSONException e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
    }

    /**
     * A null value is skipped, so an existing entry under key keeps its old value instead of being
     * removed.
     */
    public static void putValue(JSONObject json, String key, Object value) {
        if (json != null && value != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
    }
}
