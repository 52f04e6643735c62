/*
 * Reads the result_type, light and page_idx integers of one container entry; optInt turns a
 * missing or non-numeric key into 0, and null input or any logged exception gives null.
 */
package app.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public class ContainerItem {

    public int resultType;
    public int light;
    public int pageIdx;

    public static ContainerItem parse(JSONObject json) {
        if (json != null) {
            try {
                ContainerItem containerItem = new ContainerItem();

                containerItem.resultType = json.optInt("result_type");
                containerItem.light = json.optInt("light");
                containerItem.pageIdx = json.optInt("page_idx");

                return containerItem;
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
        return null;
    }
}
