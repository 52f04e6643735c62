/*
 * Extends ChipDataGroups with dg17, dg18 and dg22 to dg24, so the chained toJsonObject and
 * fillFromJson cover the keys DG1 to DG18 and DG22 to DG24. Its parsing and default factories
 * carry a 2 suffix. Calling FullDataGroups.fromJson, fromJsonString or createDefault still
 * resolves to the inherited ChipDataGroups statics, which build ChipDataGroups instances without
 * these flags.
 */
package app.docreader.datagroups;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class FullDataGroups extends ChipDataGroups
{
    public boolean dg17;
    public boolean dg18;

    public boolean dg22;
    public boolean dg23;
    public boolean dg24;

    public FullDataGroups()
    {
    }

    public static FullDataGroups fromJsonString2(String strJson)
    {
        if (strJson != null && !strJson.isEmpty()) {
            try {
                JSONObject json = new JSONObject(strJson);
                return fromJson2(json);
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
        // Null, empty or unparseable text gives createDefault2, not the chip default.
        return createDefault2();
    }

    public static FullDataGroups fromJson2(JSONObject json)
    {
        if (json == null) return createDefault2();

        FullDataGroups res = new FullDataGroups();
        // fillFromJson dispatches to this class's override, which fills the base flags, then the
        // chip flags, then these flags.
        res.fillFromJson(json);
        return res;
    }

    /**
     * Default: the chip default (dg1, dg2, dg5, dg7 and dg11 to dg15 true) plus dg17, dg18 and
     * dg22 to dg24 true; dg3, dg4, dg6, dg8 to dg10 and dg16 stay false.
     */
    public static FullDataGroups createDefault2()
    {
        FullDataGroups res = new FullDataGroups();
        res.setDg1(true);
        res.setDg2(true);
        res.setDg5(true);
        res.setDg7(true);
        res.setDg11(true);
        res.setDg12(true);
        res.setDg13(true);
        res.setDg14(true);
        res.setDg15(true);

        res.setDg17(true);
        res.setDg18(true);
        res.setDg22(true);
        res.setDg23(true);
        res.setDg24(true);
        return res;
    }

    @Override
    public String toJsonString() {
        JSONObject object = toJsonObject();
        return object != null ? object.toString() : null;
    }

    @Override
    public JSONObject toJsonObject() {
        // super never returns null here, because ChipDataGroups already replaces a failed base
        // object; after a base failure the result holds only DG15, DG16 and these five keys.
        JSONObject object = super.toJsonObject();
        if (object == null) object = new JSONObject();
        try {
            object.put("DG17", getDg17());
            object.put("DG18", getDg18());
            object.put("DG22", getDg22());
            object.put("DG23", getDg23());
            object.put("DG24", getDg24());
            return object;
        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logException(e);
            return object;
        }
    }

    @Override
    public void fillFromJson(JSONObject json) {
        if (json == null) return;
        super.fillFromJson(json);
        setDg17(json.optBoolean("DG17"));
        setDg18(json.optBoolean("DG18"));
        setDg22(json.optBoolean("DG22"));
        setDg23(json.optBoolean("DG23"));
        setDg24(json.optBoolean("DG24"));
    }

    public boolean getDg17(){return dg17;}
    public boolean getDg18(){return dg18;}
    public boolean getDg22(){return dg22;}
    public boolean getDg23(){return dg23;}
    public boolean getDg24(){return dg24;}

    public void setDg17(boolean flag) { dg17 = flag; }
    public void setDg18(boolean flag) { dg18 = flag; }
    public void setDg22(boolean flag) { dg22 = flag; }
    public void setDg23(boolean flag) { dg23 = flag; }
    public void setDg24(boolean flag) { dg24 = flag; }
}
