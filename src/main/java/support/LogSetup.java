package support;

import core.ReaderLogger;

/** The reader's logger as seen from the helpers that have no reader at hand. */
public class LogSetup {
    public static ReaderLogger logger;

    public static void setLogger(ReaderLogger readerLogger) {
        logger = readerLogger;
    }

    public static void logError(String message) {
        if (logger != null) logger.logError(message);
        else android.util.Log.e("DocumentReader", message);
    }

    public static void logException(Throwable throwable) {
        if (logger != null) logger.logException(throwable);
        else android.util.Log.e("DocumentReader", String.valueOf(throwable.getMessage()), throwable);
    }
}
