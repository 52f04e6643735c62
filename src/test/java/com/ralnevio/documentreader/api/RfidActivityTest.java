package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.scanui.LicenseConfig;

import com.ralnevio.documentreader.api.config.RfidConfig;

import errors.CheckResult;

import host.core.NativeCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The RFID chip screen, started by the reader after its (refused) initialization. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {NativeCoreStandIn.class})
public class RfidActivityTest {

    @Test
    public void theChipScreenStopsWithTheNotReadyErrorWhileTheLicenceIsRefused() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        AtomicReference<CheckResult> initError = new AtomicReference<>();
        ReaderHolder.getInstance().runScenario(context, new LicenseConfig(new byte[]{1, 2, 3}), (ok, error) -> initError.set(error));
        ReaderTestSupport.waitFor(() -> initError.get() != null);

        AtomicReference<Object[]> outcome = new AtomicReference<>();
        ReaderHolder.getInstance().startRfid(context, new RfidConfig(), (action, results, error) -> outcome.set(new Object[]{action, error}));
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(RfidActivity.class.getName(), started.getComponent().getClassName());

        RfidActivity activity = Robolectric.buildActivity(RfidActivity.class, started).create().get();

        assertTrue(activity.startBlocked);
        assertTrue(activity.isFinishing());
        assertEquals(4, outcome.get()[0]);
        assertEquals(500, ((CheckResult) outcome.get()[1]).getCode());
    }
}
