// Stand-in for the document reader's camera module: the camera fragment's description of the
// device's cameras, read from the camera service, and the camera itself (android.hardware.Camera):
// it opens the camera it is asked for, hands each preview frame (NV21) and the opening's outcome to
// its activity (core.CaptureListener), and takes pictures, focuses, zooms and switches the torch.
package com.ralnevio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import camera.CameraFacing;

import core.CaptureListener;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.function.Consumer;

@SuppressWarnings("deprecation")
public abstract class CameraParams extends Fragment implements Camera.PreviewCallback {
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

    public CaptureListener listener;
    public Camera camera;
    public int cameraId = -1;
    public int cameraMode;
    public int cameraResolution;
    public int focusMode;
    public boolean bleMode;
    public CameraFacing requestedFacing;
    public int previewWidth;
    public int previewHeight;
    public boolean previewStarted;
    public boolean frameStreaming = true;
    public boolean focusing;
    public Integer iso;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CaptureListener) listener = (CaptureListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera(cameraId >= 0 ? cameraId : getArguments() != null ? getArguments().getInt("cameraID", -1) : -1);
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    /** Opens the camera of that id (-1: the first one), starts its preview and tells the activity. */
    public void openCamera(int id) {
        releaseCamera();
        cameraId = Math.max(id, 0);
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK;
            sensorOrientation = info.orientation;
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewStarted = true;
        } catch (RuntimeException e) {
            camera = null;
        }
        if (listener != null) listener.onCameraOpened(camera != null);
    }

    public void releaseCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
        previewStarted = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera source) {
        if (frameStreaming && listener != null) listener.onFrame(data);
    }

    public void setCameraConfig(int mode, int resolution) {
        cameraMode = mode;
        cameraResolution = resolution;
    }

    public void setFacing(CameraFacing facing) {
        requestedFacing = facing;
    }

    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    public void setBleMode(boolean enabled) {
        bleMode = enabled;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontCamera() {
        return facing == CameraFacing.FRONT;
    }

    public int getSensorRotation() {
        return sensorOrientation;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getFrameWidth() {
        return previewWidth;
    }

    public int getFrameHeight() {
        return previewHeight;
    }

    public int getViewWidth() {
        return getView() != null ? getView().getWidth() : 0;
    }

    public int getViewHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    /** Preview frames are NV21. */
    public int getImageFormat() {
        return ImageFormat.NV21;
    }

    public boolean isJpegFrames() {
        return false;
    }

    public ByteBuffer wrapFrame(byte[] frame) {
        return ByteBuffer.wrap(frame);
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    public boolean isFrameReady() {
        return camera != null && previewStarted;
    }

    public void setFrameStreaming(boolean streaming) {
        frameStreaming = streaming;
    }

    public void stopPreview() {
        if (camera != null) camera.stopPreview();
        previewStarted = false;
    }

    /** Takes a picture: the shutter runs as it is taken, the picture (null if it failed) follows. */
    public void takePicture(Runnable shutter, Consumer<Bitmap> picture) {
        if (camera == null) {
            picture.accept(null);
            return;
        }
        camera.takePicture(shutter::run, null, (jpeg, source) -> picture.accept(jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));
    }

    /** Focuses (at the point, as far as the camera can) and tells whether it succeeded. */
    public void focusAt(Point point, Consumer<Boolean> done) {
        if (camera == null) return;
        focusing = true;
        camera.autoFocus((success, source) -> {
            focusing = false;
            done.accept(success);
        });
    }

    public boolean isFocusSupported() {
        return camera != null;
    }

    public boolean isFocusing() {
        return focusing;
    }

    public void restartFocus() {
        if (camera == null) return;
        camera.cancelAutoFocus();
        focusing = false;
    }

    public void resumeFocus() {
        restartFocus();
    }

    /** The zoom as a ratio (1 = none). */
    public float getZoom() {
        if (camera == null || !camera.getParameters().isZoomSupported()) return 1f;
        Camera.Parameters parameters = camera.getParameters();
        return parameters.getZoomRatios().get(parameters.getZoom()) / 100f;
    }

    /** Sets the zoom step whose ratio is closest below the given one. */
    public void setZoom(float ratio) {
        if (camera == null || !camera.getParameters().isZoomSupported()) return;
        Camera.Parameters parameters = camera.getParameters();
        List<Integer> ratios = parameters.getZoomRatios();
        int step = 0;
        while (step + 1 < ratios.size() && ratios.get(step + 1) <= ratio * 100) step++;
        parameters.setZoom(step);
        camera.setParameters(parameters);
    }

    /** The largest zoom ratio (1 without zoom). */
    public float getZoomCapabilities() {
        if (camera == null || !camera.getParameters().isZoomSupported()) return 1f;
        List<Integer> ratios = camera.getParameters().getZoomRatios();
        return ratios.get(ratios.size() - 1) / 100f;
    }

    public boolean hasFlash() {
        if (camera == null) return false;
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean isTorchOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void setTorch(boolean on) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** The torch, and whether exposure stays locked meanwhile. */
    public void setTorchMode(boolean on, boolean lockExposure) {
        setTorch(on);
        lockSettings(lockExposure, false);
    }

    /** Locks (or unlocks) the auto exposure and the auto white balance. */
    public void lockSettings(boolean exposure, boolean whiteBalance) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setAutoExposureLock(exposure);
        parameters.setAutoWhiteBalanceLock(whiteBalance);
        camera.setParameters(parameters);
    }

    public Integer getIso() {
        return iso;
    }

    public void setIso(Integer value) {
        iso = value;
    }

    /** Exposure time in nanoseconds; getExposureTime gives it in seconds. */
    public void setExposureTime(long nanoseconds) {
        exposureTime = nanoseconds / 1.0E9f;
    }

    /** This camera API sets no manual ISO or exposure: the values set are only kept. */
    public void applyManualExposure() {
    }

    public boolean isExposureStable() {
        return camera == null || !camera.getParameters().getAutoExposureLock();
    }
}
