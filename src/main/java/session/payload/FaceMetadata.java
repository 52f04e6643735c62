/*
 * Holds one face's id, roll angle and bounding rectangle, and turns them into a JSON object for a
 * request's face metadata.
 */
package session.payload;

import com.ralnevio.documentreader.api.ReaderHolder;

import docreader.result.IntRect;

import org.json.JSONObject;

public class FaceMetadata {

    public IntRect bounds = new IntRect();
    public int faceId;
    public int rollAngle;

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("ID", faceId);
            result.put("rollAngle", rollAngle);
            // The bounds are rendered to a string and parsed back, so they nest as an object
            // rather than a string.
            result.put("bounds", new JSONObject(bounds.toJsonString()));
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }

        return result;
    }
}
