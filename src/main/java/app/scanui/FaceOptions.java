package app.scanui;

import org.json.JSONException;
import org.json.JSONObject;

import scanui.FaceConfig;

/** The face-matching options of a recognition. */
public class FaceOptions {
    public FaceConfig faceConfig;

    public static FaceOptions defaultParams() {
        return new FaceOptions();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (faceConfig != null) json.put("showFace", faceConfig.showFace);
        return json;
    }
}
