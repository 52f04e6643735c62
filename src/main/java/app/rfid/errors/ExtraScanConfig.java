package app.rfid.errors;

import org.json.JSONException;
import org.json.JSONObject;

/** Extra scanning asked of the core beside the scenario (JSON options passed as they are). */
public class ExtraScanConfig {
    public JSONObject options = new JSONObject();

    public JSONObject toJson() throws JSONException {
        return new JSONObject(options.toString());
    }
}
