package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.scanui.LicenseConfig;

import errors.CheckResult;

import host.core.NativeCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = NativeCoreStandIn.class)
public class LicenseInitTest {

    @Test
    public void initializationEndsRefusedWithTheCoresMessage() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        AtomicReference<Boolean> success = new AtomicReference<>();
        AtomicReference<CheckResult> error = new AtomicReference<>();

        ReaderHolder.getInstance().runScenario(context, new LicenseConfig("licence".getBytes(StandardCharsets.UTF_8)),
                (ok, checkResult) -> {
                    error.set(checkResult);
                    success.set(ok);
                });
        ReaderTestSupport.waitFor(() -> success.get() != null);

        assertFalse(success.get());
        assertEquals(13, error.get().getCode());
        assertTrue(error.get().getMessage(), error.get().getMessage().startsWith("License is not valid for this application (7 bytes"));
        assertFalse(ReaderHolder.getInstance().isReady());
        assertFalse(ReaderHolder.getInstance().metadata.isLicenseValid());
        assertNotNull("the core got its data transceiver before the licence", ReaderHolder.getInstance().transceiver);
    }

    @Test
    public void anEmptyLicenceAndAMissingOneAreRefusedEachInItsOwnWay() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        AtomicReference<CheckResult> error = new AtomicReference<>();
        ReaderHolder.getInstance().runScenario(context, new LicenseConfig(new byte[0]), (ok, checkResult) -> error.set(checkResult));
        ReaderTestSupport.waitFor(() -> error.get() != null);
        assertEquals(14, error.get().getCode());
        assertEquals("License is empty", error.get().getMessage());

        ReaderTestSupport.freshReader();
        AtomicReference<CheckResult> missing = new AtomicReference<>();
        ReaderHolder.getInstance().runScenario(context, new LicenseConfig(null), (ok, checkResult) -> missing.set(checkResult));
        ReaderTestSupport.waitFor(() -> missing.get() != null);
        assertEquals(400, missing.get().getCode());
        assertEquals("License passed is null", missing.get().getMessage());
    }
}
