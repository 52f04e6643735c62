package support;

/** Writes an uncaught exception to the reader's log, then hands it to the handler it replaced. */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    public Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogSetup.logException(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
