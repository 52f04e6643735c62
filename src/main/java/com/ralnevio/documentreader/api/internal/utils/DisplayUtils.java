package com.ralnevio.documentreader.api.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;

/**
 * The cameras the capture screen can switch between: the callers hand the result on as the camera
 * count (CaptureSettingsHelper.getNextPageIndex and isMultiPageScanAllowed wrap around it).
 */
public class DisplayUtils {
    /** The number of cameras of the given camera API (1: android.hardware.Camera, 2: camera2). */
    @SuppressWarnings("deprecation")
    public static int getCameraRotation(Activity activity, int cameraApi) {
        if (cameraApi != 2) {
            return android.hardware.Camera.getNumberOfCameras();
        }
        try {
            return ((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length;
        } catch (Exception e) {
            return 0;
        }
    }
}
