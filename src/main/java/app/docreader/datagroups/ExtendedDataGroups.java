/*
 * Extends the base flag set with seven more flags, dg15 to dg21, stored and read under "DG15" to
 * "DG21". It derives directly from BaseDataGroups, so its dg15 and dg16 are separate from the
 * ChipDataGroups fields of the same names. Parsing follows the same pattern as the other sets:
 * null, empty or unparseable input gives createDefault, while a parsed object sets every missing
 * key false.
 */
package app.docreader.datagroups;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedDataGroups extends BaseDataGroups
{
    public boolean dg15;
    public boolean dg16;
    public boolean dg17;
    public boolean dg18;
    public boolean dg19;
    public boolean dg20;
    public boolean dg21;

    public ExtendedDataGroups()
    {
    }

    public static ExtendedDataGroups fromJsonString(String strJson)
    {
        if (strJson != null && !strJson.isEmpty()) {
            try {
                // Parse errors from the JSONObject constructor are caught below and logged before
                // the default is returned.
                JSONObject json = new JSONObject(strJson);
                return fromJson(json);
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
        return createDefault();
    }

    public static ExtendedDataGroups fromJson(JSONObject json)
    {
        // Only a null object gets the defaults; {"DG1":true} gives dg1 true and all other twenty
        // flags false.
        if (json == null) return createDefault();

        ExtendedDataGroups res = new ExtendedDataGroups();
        res.fillFromJson(json);
        return res;
    }

    public static ExtendedDataGroups createDefault()
    {
        // The result has dg1 to dg12 and dg17 to dg21 true, and dg13 to dg16 false; the explicit
        // false calls match the field defaults.
        ExtendedDataGroups res = new ExtendedDataGroups();
        res.setDg1(true);
        res.setDg2(true);
        res.setDg3(true);
        res.setDg4(true);
        res.setDg5(true);
        res.setDg6(true);
        res.setDg7(true);
        res.setDg8(true);
        res.setDg9(true);
        res.setDg10(true);
        res.setDg11(true);
        res.setDg12(true);
        res.setDg13(false);
        res.setDg14(false);

        res.setDg15(false);
        res.setDg16(false);
        res.setDg17(true);
        res.setDg18(true);
        res.setDg19(true);
        res.setDg20(true);
        res.setDg21(true);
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
        // If base serialization failed, the object holds only DG15 to DG21, so the result is never
        // null.
        if (object == null) object = new JSONObject();
        try {
            object.put("DG15", getDg15());
            object.put("DG16", getDg16());
            object.put("DG17", getDg17());
            object.put("DG18", getDg18());
            object.put("DG19", getDg19());
            object.put("DG20", getDg20());
            object.put("DG21", getDg21());
            return object;
        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logException(e);
            // Keys put before the failure are kept.
            return object;
        }
    }

    @Override
    public void fillFromJson(JSONObject json) {
        if (json == null) return;
        // The base keys are filled first, then the seven added keys, and each missing key gives
        // false.
        super.fillFromJson(json);
        setDg15(json.optBoolean("DG15"));
        setDg16(json.optBoolean("DG16"));
        setDg17(json.optBoolean("DG17"));
        setDg18(json.optBoolean("DG18"));
        setDg19(json.optBoolean("DG19"));
        setDg20(json.optBoolean("DG20"));
        setDg21(json.optBoolean("DG21"));
    }

    public boolean getDg15(){return dg15;}
    public boolean getDg16(){return dg16;}
    public boolean getDg17(){return dg17;}
    public boolean getDg18(){return dg18;}
    public boolean getDg19(){return dg19;}
    public boolean getDg20(){return dg20;}
    public boolean getDg21(){return dg21;}

    /**
     * These setters are the only writers of dg15 to dg21 apart from direct field access, and
     * fillFromJson goes through them.
     */
    public void setDg15(boolean flag) { dg15 = flag; }
    public void setDg16(boolean flag) { dg16 = flag; }
    public void setDg17(boolean flag) { dg17 = flag; }
    public void setDg18(boolean flag) { dg18 = flag; }
    public void setDg19(boolean flag) { dg19 = flag; }
    public void setDg20(boolean flag) { dg20 = flag; }
    public void setDg21(boolean flag) { dg21 = flag; }
}
