package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageButton;

import capture.CaptureResult;

import com.ralnevio.common.CameraPermissionsActivity;

import docreader.result.DocumentReaderResults;
import docreader.result.PositionInfo;

import host.camera.CameraStandIn;
import host.core.NativeCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import parser.ScanParamsParser;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The capture screen, started by the reader as its caller starts a capture. The test begins behind
 * the licence check: the core is loaded, has accepted a licence, and the reader holds the state a
 * granted licence leaves (its scenario list and a valid licence status).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {NativeCoreStandIn.class, CameraStandIn.class})
public class CaptureActivityTest {

    /** What the camera sees: a light card on a dark table. */
    static Bitmap cardOnTable() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(60, 60, 60));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.rgb(230, 230, 230));
        canvas.drawRect(120, 90, 520, 390, paint);
        return picture;
    }

    /** The caller's completion: action, results, error; null until the capture ends. */
    final AtomicReference<Object[]> outcome = new AtomicReference<>();

    /** The caller starts a capture; the screen is shown with its camera open and its overlay ready. */
    CaptureActivity3 startCapture() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        CoreWrapper.initialize();
        ReaderHolder reader = ReaderHolder.getInstance();
        reader.metadata.licenseValid = true;
        NativeCoreStandIn.licenceAccepted = true;
        reader.pendingCallbacks.add(ScanParamsParser.parse("{\"name\":\"Locate\",\"seriesProcessMode\":true}"));
        reader.getSettings().setScenario("Locate");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Application application = (Application) context;
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);

        reader.processCapture(context, new CaptureResult("Locate"), (action, results, error) -> outcome.set(new Object[]{action, results, error}));
        Intent permissions = shadowOf(application).getNextStartedActivity();
        assertEquals(CameraPermissionsActivity.class.getName(), permissions.getComponent().getClassName());
        CameraPermissionsActivity asking = Robolectric.buildActivity(CameraPermissionsActivity.class, permissions).create().get();
        Intent capture = shadowOf(asking).getNextStartedActivity();
        assertEquals(CaptureActivity3.class.getName(), capture.getComponent().getClassName());

        CaptureActivity3 screen = Robolectric.buildActivity(CaptureActivity3.class, capture).setup().get();
        ReaderTestSupport.waitFor(() -> screen.isActive);
        // The scenario's assist animation runs first: frames wait until it has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return screen;
    }

    @Test
    public void aCameraFrameOfTheCardIsRecognizedAndTheCaptureEndsWithItsPosition() throws Exception {
        CaptureActivity3 screen = startCapture();

        // The first frames after the camera opens are dropped; the card is shown until one reaches the core.
        for (int i = 0; i < 6 && outcome.get() == null; i++) {
            CameraStandIn.showFrame(cardOnTable());
            ReaderTestSupport.waitFor(() -> screen.frameState.frameReady || outcome.get() != null);
        }
        ReaderTestSupport.waitFor(() -> outcome.get() != null);

        assertEquals(0, outcome.get()[0]);
        assertNull(outcome.get()[2]);
        PositionInfo position = ((DocumentReaderResults) outcome.get()[1]).documentPositions.get(0);
        assertEquals(120, position.topLeft.x);
        assertEquals(90, position.topLeft.y);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLightButtonSwitchesTheCameraTorchOnAndOff() throws Exception {
        CaptureActivity3 screen = startCapture();
        ImageButton light = screen.overlayFragment.lightButton;

        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, screen.cameraFragment.camera.getParameters().getFlashMode());
        assertEquals(com.ralnevio.common.R.drawable.reg_flash_on, shadowOf(light.getDrawable()).getCreatedFromResId());

        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, screen.cameraFragment.camera.getParameters().getFlashMode());
        assertEquals(com.ralnevio.common.R.drawable.reg_flash_off, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertNull(outcome.get());
    }
}
