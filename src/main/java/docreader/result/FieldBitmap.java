/*
 * Builds the image of one recognised field from JSON. Field type, light index, container type,
 * page indexes and the field's rectangle are added to the inherited bitmap data, which is
 * Base64-decoded from value. FieldList.fromJson passes in entries that have had fieldType filled
 * in from their parent.
 */
package docreader.result;

import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;
import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public class FieldBitmap extends DocReaderBitmap {
    public Bounds fieldRect;
    public int fieldType;
    public int lightIndex = 0;
    public int containerType;
    public int pageIndex;
    public int originalPageIndex;

    public static FieldBitmap fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        try {
            FieldBitmap image = new FieldBitmap();
            // The defaults 201 and 6 apply only when the keys are absent. Invalid Base64 in value
            // throws, which is logged and makes the whole field null.
            image.fieldType = jObj.optInt("fieldType", 201);
            image.lightIndex = jObj.optInt("lightIndex", 6);
            image.data = Base64.decode(jObj.optString("value"), 3);
            image.containerType = jObj.optInt("containerType", 0);
            image.fieldRect = Bounds.fromJson(jObj.optJSONObject("fieldRect"));
            image.pageIndex = jObj.optInt("pageIndex");
            image.originalPageIndex = jObj.optInt("originalPageIndex");
            return image;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
}
