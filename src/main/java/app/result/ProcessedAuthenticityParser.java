package app.result;

import docreader.result.ProcessedAuthenticity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the processed authenticity container (result type 36). */
public class ProcessedAuthenticityParser {
    public static ProcessedAuthenticity parse(JSONObject containerJson) {
        if (containerJson == null) return null;
        JSONObject json = containerJson.optJSONObject("Authenticity");
        if (json == null) return null;
        ProcessedAuthenticity authenticity = new ProcessedAuthenticity();
        authenticity.status = json.optInt("status", 2);
        JSONArray sections = json.optJSONArray("List");
        if (sections != null) {
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.optJSONObject(i);
                if (section != null) authenticity.sections.add(section);
            }
        }
        return authenticity;
    }
}
