package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import docreader.result.DocumentReaderResults;
import docreader.result.FieldBitmap;
import docreader.result.FieldList;
import docreader.result.Point2;
import docreader.result.PositionInfo;

import host.core.NativeCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Behind the licence: the last results' page goes to the crop screen and the corners come back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = NativeCoreStandIn.class)
public class ManualCropTest {

    static byte[] pagePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    public void manualCropReturnsTheFourCornersInTheOrderTheCallerReads() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        CoreWrapper.initialize();
        NativeCoreStandIn.licenceAccepted = true;
        ReaderHolder reader = ReaderHolder.getInstance();
        reader.getSettings().manualCropEnabled = true;
        FieldBitmap page = new FieldBitmap();
        page.fieldType = 207;
        page.lightIndex = 6;
        page.data = pagePng();
        reader.latestResults.imageFieldList = new FieldList();
        reader.latestResults.imageFieldList.fields.add(page);
        PositionInfo found = new PositionInfo();
        found.topLeft = new Point2(20, 10);
        found.topRight = new Point2(70, 12);
        found.bottomLeft = new Point2(18, 48);
        found.bottomRight = new Point2(72, 50);
        reader.latestResults.documentPositions.add(found);
        AtomicReference<Object[]> outcome = new AtomicReference<>();

        // The crop screen starts from the reader's intent only when the manifest declares it.
        shadowOf((Application) context).checkActivities(true);
        reader.startManualCrop(context, (action, results, error) -> outcome.set(new Object[]{action, results, error}));
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.onCropButtonClicked(null);
        ReaderTestSupport.waitFor(() -> outcome.get() != null);

        assertEquals(0, outcome.get()[0]);
        assertNull(outcome.get()[2]);
        PositionInfo cropped = ((DocumentReaderResults) outcome.get()[1]).documentPositions.get(0);
        assertEquals(20, cropped.topLeft.x);
        assertEquals(10, cropped.topLeft.y);
        assertEquals(70, cropped.topRight.x);
        assertEquals(72, cropped.bottomRight.x);
        assertEquals(50, cropped.bottomRight.y);
        assertEquals(18, cropped.bottomLeft.x);
        assertEquals(48, cropped.bottomLeft.y);
        assertNull("the crop is used once", reader.getSettings().manualCrop);
        assertTrue(activity.isFinishing());
    }
}
