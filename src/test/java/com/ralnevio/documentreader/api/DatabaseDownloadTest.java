package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import callback.ProgressCallback;

import download.DownloadProgress;

import errors.CheckResult;

import host.core.NativeCoreStandIn;
import host.docreader.DatabaseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = NativeCoreStandIn.class)
public class DatabaseDownloadTest {
    private DatabaseServer server;

    @Before
    public void startServer() throws Exception {
        server = new DatabaseServer().start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    static class Recorder extends ProgressCallback {
        final List<Integer> percentages = new ArrayList<>();
        Boolean success;
        CheckResult error;

        @Override
        public void onProgressChanged(DownloadProgress progress) {
            synchronized (percentages) {
                percentages.add(progress.getPercentage());
            }
        }

        @Override
        public void onComplete(boolean success, CheckResult error) {
            this.error = error;
            this.success = success;
        }
    }

    private Recorder prepare(Context context, String id) throws InterruptedException {
        Recorder recorder = new Recorder();
        ReaderHolder.getInstance().startDocumentRead(context, id, recorder);
        ReaderTestSupport.waitFor(() -> recorder.success != null);
        return recorder;
    }

    @Test
    public void aDatabaseIsDownloadedCheckedAndInstalledThenFoundUpToDate() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        byte[] database = new byte[2_000];
        new Random(7).nextBytes(database);
        server.put("Full", "8.1", database);

        Recorder first = prepare(context, "Full");

        assertTrue(String.valueOf(first.error), first.success);
        assertNull(first.error);
        File installed = new File(ReaderHolder.getInstance().filesPath, "update/db.dat");
        assertArrayEquals(database, Files.readAllBytes(installed.toPath()));
        assertFalse(new File(ReaderHolder.getInstance().filesPath, "temp/db.dat_unfinished").exists());
        // Progress comes on pool threads of its own, so it may trail the completion.
        ReaderTestSupport.waitFor(() -> {
            synchronized (first.percentages) {
                return first.percentages.contains(100);
            }
        });
        assertEquals(2, server.requestCount());

        Recorder second = prepare(context, "Full");

        assertTrue(second.success);
        assertEquals("the installed copy is not fetched again", 3, server.requestCount());
    }

    @Test
    public void anUnfinishedDownloadOfTheSameFileIsResumed() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        byte[] database = new byte[3_000];
        new Random(11).nextBytes(database);
        server.put("Full", "8.2", database);
        ReaderHolder.getInstance().initApplicationPath(context);
        File unfinished = new File(ReaderHolder.getInstance().filesPath, "temp/db.dat_unfinished");
        unfinished.getParentFile().mkdirs();
        Files.write(unfinished.toPath(), Arrays.copyOf(database, 1_000));
        context.getSharedPreferences("downloadUtilSharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("lastUrl", server.baseUrl() + "Full/db.dat")
                .putString("lastHash", DatabaseServer.sha256(database)).commit();

        Recorder recorder = prepare(context, "Full");

        assertTrue(String.valueOf(recorder.error), recorder.success);
        assertEquals("bytes=1000-", server.ranges.get(0));
        assertArrayEquals(database, Files.readAllBytes(new File(ReaderHolder.getInstance().filesPath, "update/db.dat").toPath()));
    }

    @Test
    public void anUnknownDatabaseIdEndsWithErrorSeven() throws Exception {
        Context context = ReaderTestSupport.freshReader();

        Recorder recorder = prepare(context, "Nothing");

        assertFalse(recorder.success);
        assertEquals(7, recorder.error.getCode());
        assertEquals("Couldn't find any database description for this ID", recorder.error.getMessage());
    }
}
