package core;

import android.content.Context;

import com.ralnevio.documentreader.api.CoreWrapper;

import org.json.JSONObject;

/**
 * The base of the reader singleton: its logger, its logging settings, the application context
 * and the core parameters applied when the core is created.
 */
public abstract class ReaderBase {
    public final ReaderLogger logger = new ReaderLogger();
    /** Where the reader's helpers report the errors they recover from: the same log. */
    public final ReaderLogger errorLogger = logger;
    public final Config config = new Config();
    public Context appContext;

    /** Logging settings: whether the log goes to a file, and where. */
    public static class Config {
        public Boolean logToFile;
        public String logPath;
    }

    public Config getConfig() {
        return config;
    }

    public void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** True once the core is loaded and the licence check let the reader run. */
    public boolean isInitialized() {
        return isReady();
    }

    public abstract boolean isReady();

    /** Drops what the previous recognition left behind before a new one starts. */
    public void prepareRecognition() {
        logger.log("prepareRecognition");
    }

    /** Hands the core parameters to the core, when there are any. */
    public void applyCoreParams(JSONObject coreParams) {
        if (coreParams == null || CoreWrapper.getInstance() == null) return;
        CoreWrapper.getInstance().processCommand(12106, null, coreParams.toString());
    }

    /** Prepares the reader for the context: true when the core is loaded. */
    public boolean prepare(Context context) {
        if (CoreWrapper.getInstance() == null) {
            CoreWrapper.initialize();
        }
        return CoreWrapper.getInstance() != null;
    }
}
