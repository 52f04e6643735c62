/*
 * Maps a camera type name ("back", "front" or "infrared") to a camera index. It scans every
 * camera's facing and orientation, then assumes the kinds found are numbered back first, front
 * second and infrared third. An unknown type, or a kind that is absent, gives -1.
 */
package hardware;

import android.hardware.Camera;
import android.util.Log;

public class CameraIdResolver {

    public static int resolveCameraId(String type) {
        // Holds the camera count during the scan and is then reused for the returned index.
        int cameraId = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Log.d("vlog", "numberOfCameras:" + cameraId);

        boolean backExist = false;
        boolean frontExist = false;
        boolean infraredExist = false;

        for (int i = 0; i < cameraId; ++i) {
            Log.d("vlog", "cameraInfo.orientation：" + cameraInfo.orientation);
            Camera.getCameraInfo(i, cameraInfo);
            // Cameras are classified by facing plus mounting orientation: back at 270 counts as
            // back, front at 90 as front, back at 90 as infrared; back at 180 is only logged.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.orientation == 270) {
                Log.d("vlog", "backExist:" + i);
                backExist = true;

            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraInfo.orientation == 90) {
                Log.d("vlog", "frontExist:" + i);
                frontExist = true;

            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.orientation == 90) {
                Log.d("vlog", "infraredExist:" + i);
                infraredExist = true;

            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.orientation == 180) {
                Log.d("vlog", "irisExist:" + i);
            }

            Log.d("vlog", "facing:" + cameraInfo.facing);
            Log.d("vlog", "orientation:" + cameraInfo.orientation);

            Log.d("CITCommonUtils", "cameraInfo.facing = " + cameraInfo.facing + " cameraInfo.orientation = " + cameraInfo.orientation);
        }


        // A null type throws NullPointerException here.
        if (type.equals("back")) {
            if (backExist) {
                cameraId = 0;
            } else {
                cameraId = -1;
            }
        } else if (type.equals("front")) {
            if (frontExist) {
                // The front camera comes after the back one, so with both present front is 1, and
                // alone it is 0.
                if (backExist) {
                    cameraId = 1;
                } else {
                    cameraId = 0;
                }
            } else {
                cameraId = -1;
            }
        } else if (type.equals("infrared") && infraredExist) {
            if (backExist) {
                if (frontExist) {
                    cameraId = 2;
                } else {
                    cameraId = 1;
                }
            } else {
                cameraId = frontExist ? 1 : 0;
            }
        } else {
            // Reached for any other type name, and for "infrared" when no infrared camera was
            // found.
            cameraId = -1;
        }
        Log.d("CITCommonUtils", "getCameraId(), type = " + type + "  cameraId = " + cameraId);

        return cameraId;
    }
}
