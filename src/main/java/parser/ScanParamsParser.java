package parser;

import com.ralnevio.documentreader.api.ReaderHolder;

import docreader.result.ScanParams;

import org.json.JSONObject;

/** Reads one scenario of the core's list. */
public class ScanParamsParser {
    /** The scenario described by the JSON text; null when it is not a JSON object with a name. */
    public static ScanParams parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ScanParams params = new ScanParams();
            params.scenario = object.optString("name", null);
            if (params.scenario == null) return null;
            params.caption = object.optString("caption", params.scenario);
            params.description = object.optString("description", "");
            params.documentMode = object.optBoolean("uvTorch", false);
            params.sessionEnabled = object.optBoolean("seriesProcessMode", false);
            params.angleX = object.optDouble("angleX", 0);
            params.angleY = object.optDouble("angleY", 0);
            params.presetA = object.optInt("presetA", 0);
            params.presetB = object.optInt("presetB", 0);
            params.frameOrientation = object.optInt("frameOrientation", 0);
            params.decodeLevel = object.optInt("decodeLevel", 0);
            params.minRatio = object.optDouble("minRatio", 0);
            params.maxRatio = object.optDouble("maxRatio", 0);
            params.secondaryMinRatio = object.optDouble("secondaryMinRatio", 0);
            params.secondaryMaxRatio = object.optDouble("secondaryMaxRatio", 0);
            params.faceDetection = object.optBoolean("faceDetection", false);
            params.singlePage = object.optBoolean("singlePage", false);
            params.helpTimeout = object.optBoolean("helpTimeout", false);
            return params;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
}
