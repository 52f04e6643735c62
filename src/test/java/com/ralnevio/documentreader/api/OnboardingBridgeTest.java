package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.di.ContextBoundProvider;
import app.documentreader2.DocumentReaderViewModel;

import host.core.NativeCoreStandIn;
import host.docreader.DatabaseServer;

import kotlin.Pair;
import kotlinx.coroutines.CoroutineScopeKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Random;

/** The onboarding page's document-reader calls, through the bridge and the manager the DI graph builds. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = NativeCoreStandIn.class)
public class OnboardingBridgeTest {
    private DatabaseServer server;
    private final MutableLiveData<Boolean> busy = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, String>> scripts = new MutableLiveData<>();
    private DocumentReaderViewModel bridge;

    @Before
    public void setUp() throws Exception {
        server = new DatabaseServer().start();
        Context context = ReaderTestSupport.freshReader();
        bridge = new DocumentReaderViewModel(busy, CoroutineScopeKt.MainScope(), ContextBoundProvider.provide(context), scripts);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Waits for the next script the bridge posts and returns the page callback's JSON argument, checking its name. */
    private JSONObject nextScript(Pair<String, String> before, String callback) throws Exception {
        ReaderTestSupport.waitFor(() -> scripts.getValue() != null && scripts.getValue() != before);
        String script = scripts.getValue().getSecond();
        String prefix = "window.smartBankingClientOnboardingApi." + callback + "(";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(");"));
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    @Test
    public void initializationEndsRefusedAndTheDatabaseCallsReachThePage() throws Exception {
        byte[] database = new byte[1_500];
        new Random(3).nextBytes(database);
        server.put("Full", "8.1", database);

        bridge.initialize("#00FF00", "#FFFFFF", true, "Full", false, "Mrz", true, true, false, 5.0,
                "#0000FF", 14.7f, 1.2f, 16f, 1.1f);
        JSONObject init = nextScript(null, "onInitDocumentReaderComplete");

        assertFalse(init.getBoolean("success"));
        assertEquals("regula.license not found in assets", init.getString("message"));
        assertFalse(busy.getValue());
        assertFalse(ReaderHolder.getInstance().isReady());

        Pair<String, String> last = scripts.getValue();
        bridge.loadDatabase("Full");
        JSONObject found = nextScript(last, "onGetDocumentReaderDbComplete");

        assertTrue(found.getBoolean("success"));
        assertEquals("Got database: true, for id: Full", found.getString("message"));
        assertEquals("Full", found.getJSONObject("database").getString("id"));
        assertEquals("8.1", found.getJSONObject("database").getString("version"));

        last = scripts.getValue();
        bridge.loadDatabase("Unknown");
        JSONObject missing = nextScript(last, "onGetDocumentReaderDbComplete");

        assertFalse(missing.getBoolean("success"));
        assertEquals("Got database: false, for id: Unknown", missing.getString("message"));
        assertFalse(missing.has("database"));
    }
}
