/*
 * Reads x, y, width and height from JSON as doubles narrowed to float. optDouble yields NaN for a
 * missing or non-numeric key, so an absent coordinate shows up as NaN, not 0.
 */
package docreader.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public class FloatRect {
    public float height;
    public float width;
    public float x;
    public float y;

    public static FloatRect fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        try {
            FloatRect pos = new FloatRect();
            pos.x = (float) jObj.optDouble("x");
            pos.y = (float) jObj.optDouble("y");
            pos.width = (float) jObj.optDouble("width");
            pos.height = (float) jObj.optDouble("height");
            return pos;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
}
