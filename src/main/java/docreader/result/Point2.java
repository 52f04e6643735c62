/*
 * Holds an integer point and converts it to and from JSON with keys x and y. fromJson returns null
 * for null input and 0 for a missing coordinate, and toJson writes through JsonUtils.putValue.
 */
package docreader.result;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import org.json.JSONObject;

public class Point2 {
    public int x;
    public int y;

    public Point2() {
        this.x = 0;
        this.y = 0;
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static Point2 fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        Point2 pos = new Point2();
        pos.x = jObj.optInt("x");
        pos.y = jObj.optInt("y");
        return pos;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "x", this.x);
        JsonUtils.putValue(json, "y", this.y);
        return json;
    }
}
