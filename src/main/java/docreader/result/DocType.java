/*
 * Parses a document-type description: ID and DocumentName come from the top level, and everything
 * else, including the numeric values list, from the nested FDSIDList object. When FDSIDList is
 * missing, only id and name are set. The other fields keep their Java defaults, pageIndex
 * included, even though page_idx is read from the top level.
 */
package docreader.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocType {
    public boolean deprecated;
    public String description;
    public String name;

    public int type;
    public String icaoCode;
    public String countryName;
    public String year;
    public int format;
    public int id;
    public int pageIndex;
    public int[] values;
    public boolean mrz;

    public static DocType fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        try {
            DocType docType = new DocType();
            docType.id = jObj.optInt("ID");
            docType.name = jObj.optString("DocumentName");
            JSONObject listJson = jObj.optJSONObject("FDSIDList");
            if (listJson != null) {
                docType.type = listJson.optInt("dType");
                docType.mrz = listJson.optBoolean("dMRZ");
                docType.countryName = listJson.optString("dCountryName");
                docType.year = listJson.optString("dYear");
                docType.format = listJson.optInt("dFormat");
                docType.icaoCode = listJson.optString("ICAOCode");
                // The null fallback leaves description null when the key is absent, whereas the
                // other string fields become empty strings.
                docType.description = listJson.optString("dDescription", null);
                docType.deprecated = listJson.optBoolean("isDeprecated");
                docType.pageIndex = jObj.optInt("page_idx");
                JSONArray array = listJson.optJSONArray("List");
                // An empty or absent List leaves values null rather than a zero-length array;
                // optInt stores 0 for any element that is not a number.
                if (array != null && array.length() > 0) {
                    docType.values = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        docType.values[i] = array.optInt(i);
                    }
                }
            }
            return docType;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
}
