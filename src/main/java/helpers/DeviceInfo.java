package helpers;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.io.File;

/** The device and camera that a capture ran on, sent with its video. */
public class DeviceInfo {
    /** The id of the camera the capture screen opened. */
    public static String cameraId;
    public static String model;

    public static void init(Context context) {
        model = Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The video's metadata: the device, the camera and the file's size. */
    public static JSONObject getVideoMetadata(File video) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("device", model);
            metadata.put("cameraId", cameraId);
            metadata.put("size", video.length());
        } catch (Exception ignored) {
        }
        return metadata;
    }
}
