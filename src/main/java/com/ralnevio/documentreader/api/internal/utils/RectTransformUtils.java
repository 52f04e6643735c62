/*
 * Builds the per-frame camera image config from camera parameters and the display rotation, and
 * maps a preview-space rectangle into that config's frame bounds.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Rect;

import com.ralnevio.common.CameraParams;

import camera.CameraFacing;
import camera.RotationUtils;
import device.CameraUtils;
import session.payload.CameraImageConfig;

public class RectTransformUtils {

    public static CameraImageConfig buildFrameParams(CameraParams cameraParams, int mPreviewWidth, int mPreviewHeight, int imageWidth, int displayRotation, int light) {
        CameraImageConfig config = new CameraImageConfig(mPreviewWidth, mPreviewHeight, imageWidth);

        Integer sensitivity = cameraParams.getSensorSensitivity();
        Float frameDuration = cameraParams.getFrameDuration();
        Float exposureTime = cameraParams.getExposureTime();
        // Sensor values the camera does not report are stored as -1.
        config.sensorSensitivity = sensitivity != null ? sensitivity : -1;
        config.frameDuration = frameDuration !=null ? frameDuration : -1;
        config.exposureTime = exposureTime != null ? exposureTime : -1 ;
        config.brightnessValue = CameraUtils.computeBrightness(exposureTime, sensitivity, cameraParams.getAperture());
        if(cameraParams.getFacing() == CameraFacing.FRONT) {
            // Java's % keeps the sign, so the result lies in -359..359; for example, the display
            // at 90 degrees with sensor 270 gives -180.
            config.rotation = (RotationUtils.toDegrees(displayRotation) - cameraParams.getSensorOrientation()) % 360;
        } else {
            // The back-camera sum is not reduced: sensor 90 with the display at 270 degrees gives
            // -360.
            config.rotation = -cameraParams.getSensorOrientation() - RotationUtils.toDegrees(displayRotation);
        }

        config.light = light;

        // Normalize some rotation values on devices that need it
        if (CameraUtils.needsRotationCorrection()) {
            // Rewrites only three values, -270 to 90, 270 to -90 and -180 to 0; all others pass
            // through.
            if (config.rotation == -270) {
                config.rotation = 90;
            } else if (config.rotation == 270) {
                config.rotation = -90;
            } else if (config.rotation == -180) {
                config.rotation = 0;
            }
        }
        return config;
    }

    public static void scaleAndClampRect(CameraImageConfig config, Rect frame, int surfaceWidth, int surfaceHeight, int previewWidth, int previewHeight) {
        // The axes swap: frame top and bottom are scaled by surfaceWidth/previewHeight into left
        // and right, and left and right by surfaceHeight/previewWidth into top and bottom.
        // Example: a 540x960 surface with a 1920x1080 preview gives 0.5 both ways, so frame.top
        // 100 becomes frameLeft 50; the int casts truncate.
        float x = (float) surfaceHeight / previewWidth;
        float y = (float) surfaceWidth / previewHeight;
        config.frameLeft = (int) (frame.top * y);
        config.frameRight = (int) (frame.bottom * y);
        config.frameTop = (int) (frame.left * x);
        config.frameBottom = (int) (frame.right * x);

        // Clamps left and top at 0, and right and bottom at the config's width and height.
        if (config.frameLeft < 0) {
            config.frameLeft = 0;
        }
        if (config.frameRight > config.width) {
            config.frameRight = config.width;
        }
        if (config.frameTop < 0) {
            config.frameTop = 0;
        }
        if (config.frameBottom > config.height) {
            config.frameBottom = config.height;
        }
    }
}
