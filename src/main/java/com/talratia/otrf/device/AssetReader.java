/*
 * Reads the app's bundled assets: a static folder listing, and an instance read that copies one
 * whole asset into a byte array, recording any failure in the inherited status fields instead of
 * throwing.
 */
package com.talratia.otrf.device;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader extends StatusBase {

    /**
     * Returns null, not an empty array, when the listing throws IOException.
     */
    public static String[] listAssets(Context context, String folder) {
        AssetManager mgr = context.getAssets();
        try {
            return mgr.list(folder);
        } catch (IOException e) {
            return null;
        }
    }

    public byte[] readAsset(Context context, String fileName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[500];
            InputStream is = context.getAssets().open(fileName);
            for (int len = is.read(buf); len > 0; len = is.read(buf)) {
                bos.write(buf, 0, len);
            }
            is.close();
        } catch (Exception e) {
            // On failure the status becomes -100 and whatever bytes were read so far are still
            // returned, so callers must check hasError rather than the array length.
            this.statusCode = -100;
            this.message = e.getMessage();
        }
        return bos.toByteArray();
    }
}
