package com.ralnevio.documentreader.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import host.core.NativeCoreStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** A fresh reader (and core) for each test, and a wait that lets its background work reach the main thread. */
final class ReaderTestSupport {
    private ReaderTestSupport() {
    }

    static Context freshReader() {
        ReaderHolder.instance = null;
        CoreWrapper.instance = null;
        PendingRequests.instance = null;
        NfcSessionState.currentSession = null;
        // A fresh core has accepted no licence (the stand-in's state outlives a test).
        NativeCoreStandIn.licenceAccepted = false;
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return context;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
