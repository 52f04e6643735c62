package docreader.rfid;

import org.json.JSONObject;

/** One file read from the chip: its type and its bytes (base64). */
public class RfidRawItem {
    public int type;
    public String data;

    public static RfidRawItem fromJson(JSONObject json) {
        RfidRawItem item = new RfidRawItem();
        item.type = json.optInt("FieldType");
        item.data = json.optString("Data");
        return item;
    }
}
