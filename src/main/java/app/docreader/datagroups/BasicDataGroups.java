/*
 * Builds the fourteen-flag set from JSON text or objects, falling back to a fixed default when no
 * usable input is given.
 */
package app.docreader.datagroups;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public class BasicDataGroups extends BaseDataGroups
{
    public BasicDataGroups()
    {
    }

    public static BasicDataGroups fromJsonString(String strJson)
    {
        // Null, empty or unparseable text gives the default: dg1 to dg6 and dg11 to dg14 true, and
        // dg7 to dg10 false.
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

    public static BasicDataGroups fromJson(JSONObject json)
    {
        // Only a null object gets the default; {} gives all fourteen flags false.
        if (json == null) return createDefault();

        BasicDataGroups res = new BasicDataGroups();
        // Every key missing from json leaves its flag false, as the new instance started.
        res.fillFromJson(json);
        return res;
    }

    public static BasicDataGroups createDefault()
    {
        BasicDataGroups res = new BasicDataGroups();
        res.setDg1(true);
        res.setDg2(true);
        res.setDg3(true);
        res.setDg4(true);
        res.setDg5(true);
        res.setDg6(true);
        res.setDg11(true);
        res.setDg12(true);
        res.setDg13(true);
        res.setDg14(true);
        return res;
    }

    @Override
    public void fillFromJson(JSONObject json) {
        if (json == null) return;
        super.fillFromJson(json);
    }
}
