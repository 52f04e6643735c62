/*
 * Reads the four integer edges of a rectangle from JSON, each 0 when its key is missing or not
 * numeric. No check is made that left ≤ right or top ≤ bottom.
 */
package docreader.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public class Bounds {
    public int bottom;
    public int left;
    public int right;
    public int top;

    public static Bounds fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        try {
            Bounds rect = new Bounds();
            rect.bottom = jObj.optInt("bottom");
            rect.top = jObj.optInt("top");
            rect.left = jObj.optInt("left");
            rect.right = jObj.optInt("right");
            return rect;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
}
