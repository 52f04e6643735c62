package callback;

import errors.CheckResult;

/** Receives the end of the reader's initialization: whether it is ready, and why not. */
public interface CheckCallback {
    void onInitCompleted(boolean success, CheckResult error);
}
