/*
 * Decodes one barcode entry: type, result code and page index are read as integers, PDF417 row,
 * column and error level only when the type is 5, and the payload from the first bcDataModule
 * element. The optional block and the payload sit in separate try blocks. A missing part is logged
 * and leaves its field null, and the result is still returned.
 */
package docreader.result;

import android.util.Base64;

import app.rfid.errors.Pdf417Info;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeResult {
    public byte[] data;
    public Pdf417Info pdf417Info;
    public int result;
    public int type;
    public int pageIndex;

    public static BarcodeResult fromJson(JSONObject json) {
        if (json == null)
            return null;
        BarcodeResult res = new BarcodeResult();
        res.type = json.optInt("bcType_DECODE");
        res.result = json.optInt("bcCodeResult");
        res.pageIndex = json.optInt("page_idx");
        if (res.type == 5) { // PDF417
            try {
                JSONObject pdfJson = json.getJSONObject("bcPDF417INFO");
                res.pdf417Info = new Pdf417Info();
                res.pdf417Info.errorLevel = pdfJson.optInt("bcErrorLevel");
                res.pdf417Info.column = pdfJson.optInt("bcColumn");
                res.pdf417Info.row = pdfJson.optInt("bcRow");
            } catch (JSONException e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }
        try {
            JSONArray dataEntries = json.getJSONArray("bcDataModule");
            JSONObject data0 = dataEntries.getJSONObject(0);
            // Only element 0 of bcDataModule is decoded; any further elements are ignored, and an
            // empty array throws into the catch below.
            res.data = Base64.decode(data0.optString("mData"), 3);
        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logException(e);
        }
        return res;
    }
}
