/*
 * Turns the pArrayFields array of a JSON object into a list of BarcodeResult items, copying the
 * parent's page_idx into each element before it is parsed. Strict getters are used here, so a
 * missing pArrayFields array or a non-object element throws. The exception is logged, and the
 * whole list becomes null instead of a partial one.
 */
package docreader.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarcodeList {
    public List items = new ArrayList();

    public static BarcodeList fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        try {
            BarcodeList container = new BarcodeList();
            List barcodes = new ArrayList();
            JSONArray arrJson = jObj.getJSONArray("pArrayFields");
            for (int i = 0; i < arrJson.length(); i++) {
                JSONObject barcodeJson = arrJson.getJSONObject(i);
                if (barcodeJson == null)
                    continue;
                // This writes into the caller's JSON element in place. Without it, BarcodeResult
                // would read page_idx from the element itself and fall back to 0.
                if (jObj.has("page_idx"))
                    barcodeJson.put("page_idx", jObj.optInt("page_idx"));
                BarcodeResult result = BarcodeResult.fromJson(barcodeJson);
                if (result != null)
                    barcodes.add(result);
            }
            container.items = barcodes;
            return container;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
}
