/*
 * Wraps a Play Services vision face detector that is built on a background thread and then run on
 * raw camera frames. detectFaces tries a frame at up to four rotations, turning one quarter each
 * time no face is found. It maps each face it finds back into the coordinates of the unrotated
 * frame, with a roll angle offset by the turns tried. The released flag and the detector field are
 * shared by all calls: once release() runs, or detection throws IllegalStateException, later
 * frames are skipped, and destroy() also drops the detector.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.ralnevio.documentreader.api.ReaderHolder;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

import session.payload.FaceMetadata;

public class FaceDetectorWrapper {

    /**
     * Null until the background build in the constructor finishes, and stays null when Play
     * Services is unavailable, so detectFaces returns null until then.
     */
    public FaceDetector detector;
    public boolean released = false;

    /**
     * Returns before the detector exists because the build runs on a new single-thread executor;
     * faces narrower than 0.4 of the image width are ignored and only the most prominent face is
     * reported.
     */
    public FaceDetectorWrapper(Context context) {
        if (isPlayServicesAvailable(context)) {
            Executors.newSingleThreadExecutor().execute(() -> {
                ReaderHolder.getInstance().logger.logDebug("Creation face detector");
                detector = new FaceDetector.Builder(context)
                        .setMinFaceSize(0.4f)
                        .setProminentFaceOnly(true)
                        .build();
                ReaderHolder.getInstance().logger.logDebug("Face detector created");
            });
        }
    }

    public final boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /**
     * rotation is a quarter-turn index from 0 to 3 and level counts the rotations already tried;
     * each retry adds one to both (rotation wraps from 3 to 0), and no faces at level 3 ends the
     * search with null.
     */
    public FaceMetadata[] detectFaces(ByteBuffer byteBuffer, int width, int height, int imageType, int rotation, int level) {
        if (detector == null || !detector.isOperational() || released) {
            ReaderHolder.getInstance().logger.logDebug("Frame detector skipped");
            return null;
        }
        long time = System.currentTimeMillis();
        ReaderHolder.getInstance().logger.logDebug("onFrame: Face detector is starting in level: " + level);
        Frame mLatestFrame = new Frame.Builder()
                .setImageData(byteBuffer, width, height, imageType)
                .setRotation(rotation)
                .build();

        SparseArray<Face> faces = new SparseArray<>();
        try {
            faces = detector.detect(mLatestFrame);
        } catch (IllegalStateException e) {
            ReaderHolder.getInstance().logger.logDebug("Detector released. Frame skipped");
            // Setting the flag makes later calls return at the first check instead of reaching the
            // released detector again.
            released = true;
            return null;
        }
        time = System.currentTimeMillis() - time;
        ReaderHolder.getInstance().logger.logDebug("onFrame: Face detector is finished, found faces count: " + faces.size()
            + " in: " + time + " ms, level: " + level + " angle: " + rotation);

        if (faces.size() > 0) {
            // A slot whose face comes back null stays null in the result, so callers can see null
            // entries.
            FaceMetadata[] result = new FaceMetadata[faces.size()];
            for (int i = 0; i < faces.size(); ++i) {
                Face face = faces.get(faces.keyAt(i));
                if (face != null) {
                    // Maps the face's top-left corner back to the unrotated frame. Example for
                    // rotation 1 with height 480: a face at (100, 50) of width 80 becomes x = 50,
                    // y = 480 - 100 - 80 = 300. Width and height are copied as the detector
                    // reports them.
                    int x = 0, y = 0;
                    switch (rotation) {
                        case 0:
                            x = (int) face.getPosition().x;
                            y = (int) face.getPosition().y;
                            break;
                        case 1:
                            x = (int) face.getPosition().y;
                            y = height - (int) face.getPosition().x - (int) face.getWidth();
                            break;
                        case 2:
                            x = width - (int) face.getPosition().x - (int) face.getWidth();
                            y = height - (int) face.getPosition().y - (int) face.getHeight();
                            break;
                        case 3:
                            x = width - (int) face.getPosition().y - (int) face.getHeight();
                            y = (int) face.getPosition().x;
                            break;
                    }

                    FaceMetadata md = new FaceMetadata();

                    md.faceId = i;
                    // Each quarter turn tried adds 90 degrees: a face found at level 2 with EulerZ
                    // 5 gets a roll angle of 185.
                    md.rollAngle = (int) face.getEulerZ() + level * 90;
                    md.bounds.height = (int) face.getHeight();
                    md.bounds.width = (int) face.getWidth();
                    md.bounds.x = x;
                    md.bounds.y = y;
                    result[i] = md;

                    ReaderHolder.getInstance().logger.logDebug("onFrame: face coordinates X: " + md.bounds.x + " Y: " + md.bounds.y + " rollAngle: " + md.rollAngle);
                }
            }
            return result;
        } else {
            if (level == 3) {
                return null;
            }
            // Retry with the next rotation
            int nextRotation = rotation + 1;
            return detectFaces(byteBuffer, width, height, imageType, nextRotation == 4 ? 0 : nextRotation, level + 1);
        }
    }

    /**
     * Called when the screen pauses or its camera fails: the detector keeps nothing between
     * frames, so it stays built for the next ones (destroy() ends it for good).
     */
    public void reset() {
    }

    public void destroy() {
        if (!released) release();
        detector = null;
    }

    /**
     * The flag is set before the detector is released, so detectFaces skips from here on;
     * destroy() calls this only if it has not already run.
     */
    public void release() {
        released = true;
        if (detector != null) detector.release();
    }
}
