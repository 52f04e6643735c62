/*
 * Flattens a two-level JSON structure into one list of FieldBitmap images. Each fieldList entry
 * holds a valueList, and every object in it becomes its own FieldBitmap, so one field can
 * contribute several images. Entries without a valueList and non-object items are skipped, and an
 * absent fieldList gives an empty list.
 */
package docreader.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldList {
    public List fields = new ArrayList();

    public static FieldList fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        FieldList fieldList = new FieldList();
        List fields = new ArrayList();
        JSONArray arr = jObj.optJSONArray("fieldList");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject fieldJson = arr.optJSONObject(i);
                if (fieldJson == null) continue;
                JSONArray values = fieldJson.optJSONArray("valueList");
                if (values == null) continue;
                for (int j = 0; j < values.length(); j++) {
                    JSONObject valueJson = values.optJSONObject(j);
                    if (valueJson == null) continue;
                    try {
                        // A value without its own fieldType inherits the parent field's, written
                        // into the JSON in place, while one that already has it keeps it. Without
                        // this, FieldBitmap would use its default type.
                        if (!valueJson.has("fieldType"))
                            valueJson.put("fieldType", fieldJson.optInt("fieldType"));
                    } catch (JSONException e) {
                        ReaderHolder.getInstance().logger.logError(e);
                    }
                    FieldBitmap field = FieldBitmap.fromJson(valueJson);
                    if (field != null)
                        fields.add(field);
                }
            }
        }
        fieldList.fields = fields;
        return fieldList;
    }
}
