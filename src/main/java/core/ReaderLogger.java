package core;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The document reader's logger: writes to the Android log while consoleOutput is on, and to the
 * java.util.logging logger set by the file logging. Nothing is written while it is disabled,
 * except errors.
 */
public class ReaderLogger {
    public static final String TAG = "DocumentReader";
    public boolean enabled = true;
    public boolean consoleOutput = true;
    public Logger fileLogger;

    public void setLogger(Logger logger) {
        fileLogger = logger;
    }

    private void write(int priority, String message, Throwable throwable) {
        if (!enabled && priority < Log.ERROR) return;
        if (consoleOutput) {
            if (throwable != null) Log.println(priority, TAG, message + "\n" + Log.getStackTraceString(throwable));
            else Log.println(priority, TAG, String.valueOf(message));
        }
        if (fileLogger != null) {
            fileLogger.log(priority >= Log.ERROR ? Level.SEVERE : priority == Log.WARN ? Level.WARNING : Level.INFO, message, throwable);
        }
    }

    public void log(String message) {
        write(Log.INFO, message, null);
    }

    public void debug(String message) {
        write(Log.DEBUG, message, null);
    }

    public void logDebug(String message) {
        debug(message);
    }

    public void warn(String message) {
        write(Log.WARN, message, null);
    }

    public void logError(String message) {
        write(Log.ERROR, message, null);
    }

    public void logError(Throwable throwable) {
        write(Log.ERROR, String.valueOf(throwable.getMessage()), throwable);
    }

    public void error(Throwable throwable) {
        logError(throwable);
    }

    public void e(Throwable throwable) {
        logError(throwable);
    }

    public void exception(Throwable throwable) {
        logError(throwable);
    }

    public void logException(Throwable throwable) {
        logError(throwable);
    }

    public void reportException(Throwable throwable) {
        logError(throwable);
    }

    public void log(Throwable throwable) {
        logError(throwable);
    }
}
