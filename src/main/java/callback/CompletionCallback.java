package callback;

import errors.CheckResult;

/** Receives the end of a database preparation. */
public interface CompletionCallback {
    void onComplete(boolean success, CheckResult error);
}
