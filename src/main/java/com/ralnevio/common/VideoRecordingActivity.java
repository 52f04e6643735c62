package com.ralnevio.common;

import android.provider.Settings;

import video.VideoRecorder;

/**
 * The base of the reader's camera and chip screens, on which the processing session can be
 * recorded as a video; the recording itself is driven by the capture screen. It holds the camera
 * fragment and the recorder, and checks its start conditions once the screen starts.
 */
public class VideoRecordingActivity extends CommonBaseActivity {
    public CameraParams cameraFragment;
    public VideoRecorder videoRecorder;
    /** The screen orientation the recording runs in; -1 until it is known. */
    public int activeOrientation = -1;
    public boolean sessionActive;
    /** 1 once the user closed the screen. */
    public int exitCode;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFinishing()) {
            checkPreconditions();
        }
    }

    /** Whether the screen may run; a subclass that refuses ends the screen with its error itself. */
    public boolean checkPreconditions() {
        return true;
    }

    /** The frame goes into the running recording. */
    public void recordFrame(byte[] frame) {
        if (videoRecorder != null) {
            videoRecorder.write(frame);
        }
    }

    public void startVideoSession() {
        sessionActive = true;
    }

    public void stopVideoSession() {
        if (videoRecorder != null) {
            videoRecorder.stop();
        }
        sessionActive = false;
    }

    public void releaseResources() {
        stopVideoSession();
    }

    /** Whether the user lets the screen turn with the device. */
    public boolean isAutoRotationEnabled() {
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** Applies the caller's screen customization; the capture screen has one. */
    public void applyUiCustomization() {
    }
}
