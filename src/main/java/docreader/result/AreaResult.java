/*
 * Parses a page-level area result: Count, result and page_idx are copied as integers, 0 when
 * missing, and each object in the top-level List array is turned into an AreaGroup. Non-object
 * entries are skipped. count is copied as given and never checked against the list, so
 * areas.size() can be smaller than count.
 */
package docreader.result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaResult {
    public List areas = new ArrayList();
    public int count;
    public int pageIndex;
    public int result;

    public static AreaResult fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        AreaResult areaResult = new AreaResult();
        areaResult.count = jObj.optInt("Count");
        areaResult.result = jObj.optInt("result");
        areaResult.pageIndex = jObj.optInt("page_idx");
        JSONArray arrJson = jObj.optJSONArray("List");
        if (arrJson != null) {
            for (int i = 0; i < arrJson.length(); i++) {
                JSONObject groupJson = arrJson.optJSONObject(i);
                if (groupJson==null) continue;
                AreaGroup group = AreaGroup.fromJson(groupJson);
                if (group!=null)
                    areaResult.areas.add(group);
            }
        }
        return areaResult;
    }
}
