// Stand-in for the document reader's camera module: the camera fragment's description of the
// device's cameras, read from the camera service.
package com.ralnevio.common;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.fragment.app.Fragment;

import camera.CameraFacing;

public abstract class CameraParams extends Fragment {
    /** The index of the camera that is open. */
    public int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Which side the camera of that index looks from; BACK when it cannot be told. */
    public CameraFacing getFacing(Context context, int index) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            if (index < 0 || index >= ids.length) return CameraFacing.BACK;
            Integer facing = manager.getCameraCharacteristics(ids[index]).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK;
        } catch (Exception e) {
            return CameraFacing.BACK;
        }
    }

    /** The open camera's side and sensor orientation, and the last frame's exposure (null until known). */
    public CameraFacing facing = CameraFacing.BACK;
    public int sensorOrientation = 90;
    public Integer sensorSensitivity;
    public Float frameDuration;
    public Float exposureTime;
    public Float aperture;

    public CameraFacing getFacing() {
        return facing;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public Integer getSensorSensitivity() {
        return sensorSensitivity;
    }

    public Float getFrameDuration() {
        return frameDuration;
    }

    public Float getExposureTime() {
        return exposureTime;
    }

    public Float getAperture() {
        return aperture;
    }
}
