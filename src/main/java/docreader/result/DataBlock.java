/*
 * Copies a data block's Data, Length, Status and Type from JSON; missing keys give an empty string
 * or 0. Length is stored as given, not measured from Data.
 */
package docreader.result;

import org.json.JSONObject;

public class DataBlock {
    public String data;
    public int length;
    public long status;
    public int type;

    public static DataBlock fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        DataBlock block = new DataBlock();
        block.data = jObj.optString("Data");
        block.length = jObj.optInt("Length");
        block.status = jObj.optLong("Status");
        block.type = jObj.optInt("Type");
        return block;
    }
}
