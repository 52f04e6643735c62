package support;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The device and SDK description sent with a backend session. */
public class MetadataBuilder {
    public static JSONObject build(String appName, String appVersion, String deviceId, String sdkVersion, boolean video) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("deviceModel", Build.BRAND + " " + Build.MODEL);
            metadata.put("osVersion", Build.VERSION.RELEASE);
            metadata.put("sdkVersion", sdkVersion);
            metadata.put("video", video);
            if (appName != null) metadata.put("appName", appName);
            if (appVersion != null) metadata.put("appVersion", appVersion);
            if (deviceId != null) metadata.put("deviceId", deviceId);
        } catch (JSONException e) {
            LogSetup.logException(e);
        }
        return metadata;
    }
}
