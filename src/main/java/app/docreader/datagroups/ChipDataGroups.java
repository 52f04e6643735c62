/*
 * Extends the base flag set with dg15 and dg16 and their JSON keys "DG15" and "DG16". The static
 * factories parse text or objects and fall back to createDefault when the input is null, empty or
 * unparseable.
 */
package app.docreader.datagroups;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChipDataGroups extends BaseDataGroups
{
    /**
     * dg16 has no setter; only fillFromJson or direct field access changes it.
     */
    public boolean dg15;
    public boolean dg16;

    public ChipDataGroups()
    {
    }

    public static ChipDataGroups fromJsonString(String strJson)
    {
        if (strJson != null && !strJson.isEmpty()) {
            try {
                JSONObject json = new JSONObject(strJson);
                return fromJson(json);
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
        return createDefault();
    }

    public static ChipDataGroups fromJson(JSONObject json)
    {
        if (json == null) return createDefault();

        ChipDataGroups res = new ChipDataGroups();
        res.fillFromJson(json);
        return res;
    }

    /**
     * The default sets dg1, dg2, dg5, dg7 and dg11 to dg15 true; dg3, dg4, dg6, dg8 to dg10 and
     * dg16 stay false.
     */
    public static ChipDataGroups createDefault()
    {
        ChipDataGroups res = new ChipDataGroups();
        res.setDg1(true);
        res.setDg2(true);
        res.setDg5(true);
        res.setDg7(true);
        res.setDg11(true);
        res.setDg12(true);
        res.setDg13(true);
        res.setDg14(true);
        res.setDg15(true);
        return res;
    }

    @Override
    public String toJsonString() {
        JSONObject object = toJsonObject();
        return object != null ? object.toString() : null;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject object = super.toJsonObject();
        // A failed base serialization still yields an object holding only DG15 and DG16, so
        // neither this method nor toJsonString returns null.
        if (object == null) object = new JSONObject();
        try {
            object.put("DG15", getDg15());
            object.put("DG16", getDg16());
            return object;
        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logException(e);
            // Keys put before the failure stay in the returned object.
            return object;
        }
    }

    @Override
    public void fillFromJson(JSONObject json) {
        if (json == null) return;
        super.fillFromJson(json);
        dg15 = json.optBoolean("DG15");
        dg16 = json.optBoolean("DG16");
    }

    public boolean getDg15(){return dg15;}
    public boolean getDg16(){return dg16;}

    public void setDg15(boolean flag) { dg15 = flag; }
}
