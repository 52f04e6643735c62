/*
 * Holds an integer rectangle, zero-sized at the origin by default, and serialises it to a JSON
 * string with keys x, y, width and height.
 */
package docreader.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public class IntRect {
    public int height = 0;
    public int width = 0;

    public int x = 0;

    public IntRect() {
    }

    public int y = 0;

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", this.x);
            json.put("y", this.y);
            json.put("width", this.width);
            json.put("height", this.height);
            // Callers receive the text form, not the JSONObject; if building it fails, the error
            // is logged and null is returned.
            return json.toString();
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
}
