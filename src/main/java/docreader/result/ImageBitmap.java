/*
 * Wraps a whole image as a bitmap whose inherited data is the Base64-decoded image string; a
 * missing key decodes to an empty array.
 */
package docreader.result;

import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;

import org.json.JSONObject;

public class ImageBitmap extends DocReaderBitmap {
    public static ImageBitmap fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        ImageBitmap bitmap = new ImageBitmap();
        bitmap.data = Base64.decode(jObj.optString("image"), 3);

        return bitmap;
    }
}
