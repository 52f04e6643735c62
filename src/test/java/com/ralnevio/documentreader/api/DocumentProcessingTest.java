package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.scanui.LicenseConfig;

import docreader.result.DocumentReaderResults;
import docreader.result.PositionInfo;

import errors.CheckResult;

import host.core.NativeCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import session.payload.CameraImageConfig;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** A frame recognized through the reader's public call: refused with the licence, then behind it (the core loaded, the licence accepted). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = NativeCoreStandIn.class)
public class DocumentProcessingTest {
    static final int WIDTH = 64;
    static final int HEIGHT = 48;

    /** A grey frame (luminance plane) with a light card from (10,8) to (49,35). */
    static byte[] frameWithCard() {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 60);
        for (int y = 8; y <= 35; y++) {
            for (int x = 10; x <= 49; x++) frame[y * WIDTH + x] = (byte) 220;
        }
        return frame;
    }

    private Object[] recognize(byte[] frame) throws InterruptedException {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        ReaderHolder.getInstance().recognizeFrame(frame, new CameraImageConfig(WIDTH, HEIGHT, 0),
                (action, results, error) -> outcome.set(new Object[]{action, results, error}));
        ReaderTestSupport.waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void whileTheLicenceIsRefusedAFrameIsNotRecognized() throws Exception {
        AtomicReference<CheckResult> initError = new AtomicReference<>();
        ReaderHolder.getInstance().runScenario(ReaderTestSupport.freshReader(), new LicenseConfig(new byte[]{1, 2, 3}), (ok, error) -> initError.set(error));
        ReaderTestSupport.waitFor(() -> initError.get() != null);

        Object[] outcome = recognize(frameWithCard());

        assertEquals(4, outcome[0]);
        assertEquals(21, ((CheckResult) outcome[2]).getCode());
        assertEquals("Not ready: no licence was accepted", ((CheckResult) outcome[2]).getMessage());
    }

    @Test
    public void aFrameGoesThroughTheCoreAndItsResultsParseIntoDocumentReaderResults() throws Exception {
        ReaderTestSupport.freshReader();
        CoreWrapper.initialize();
        NativeCoreStandIn.licenceAccepted = true;

        Object[] outcome = recognize(frameWithCard());

        assertEquals(0, outcome[0]);
        assertNull(outcome[2]);
        DocumentReaderResults results = (DocumentReaderResults) outcome[1];
        assertSame(results, ReaderHolder.getInstance().latestResults);
        assertEquals(1, results.processingFinished);
        PositionInfo position = results.documentPositions.get(0);
        assertEquals(10, position.topLeft.x);
        assertEquals(8, position.topLeft.y);
        assertEquals(49, position.bottomRight.x);
        assertEquals(35, position.bottomRight.y);
        assertEquals(40, position.width);
        assertTrue(results.rawResults.contains("DocumentPosition"));
    }

    @Test
    public void aFrameWithoutADocumentKeepsTheCaptureGoing() throws Exception {
        ReaderTestSupport.freshReader();
        CoreWrapper.initialize();
        NativeCoreStandIn.licenceAccepted = true;

        Object[] empty = recognize(new byte[WIDTH * HEIGHT * 3 / 2]);
        assertEquals(1, empty[0]);
        assertTrue(((DocumentReaderResults) empty[1]).documentPositions.isEmpty());
    }

    @Test
    public void aBitmapOfTwoBytesAPixelIsRecognizedAfterItsCopyToFourBytes() throws Exception {
        ReaderTestSupport.freshReader();
        CoreWrapper.initialize();
        NativeCoreStandIn.licenceAccepted = true;
        AtomicReference<Object[]> outcome = new AtomicReference<>();

        ReaderHolder.getInstance().recognizeBitmapAsync(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565), new CameraImageConfig(WIDTH, HEIGHT, 0),
                (action, results, error) -> outcome.set(new Object[]{action, results, error}));
        ReaderTestSupport.waitFor(() -> outcome.get() != null);

        assertNull(outcome.get()[2]);
    }
}
