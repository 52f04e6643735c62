/*
 * Builds an area group from JSON: featureType, result and type are read with optInt, so missing
 * keys become 0. Each object in the nested areas.List array becomes one Bounds entry.
 * AreaResult.fromJson calls this once per group.
 */
package docreader.result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaGroup {
    public List areas = new ArrayList();
    public int featureType;
    public int result;
    public int type;

    public static AreaGroup fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        AreaGroup areaGroup = new AreaGroup();
        areaGroup.featureType = jObj.optInt("featureType");
        areaGroup.result = jObj.optInt("result");
        areaGroup.type = jObj.optInt("type");
        // The rectangles sit two levels down, under areas and then List. If either level is absent
        // or of the wrong kind, areas stays an empty list rather than null.
        JSONObject areasJson = jObj.optJSONObject("areas");
        if (areasJson != null) {
            JSONArray arrJson = areasJson.optJSONArray("List");
            if (arrJson != null) {
                for (int i = 0; i < arrJson.length(); i++) {
                    JSONObject entryJson = arrJson.optJSONObject(i);
                    if (entryJson==null) continue;
                    Bounds entry = Bounds.fromJson(entryJson);
                    if (entry!=null)
                        areaGroup.areas.add(entry);
                }
            }
        }
        return areaGroup;
    }
}
