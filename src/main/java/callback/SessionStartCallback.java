package callback;

import errors.CheckResult;

/** Receives the start of a backend session: null on success, else the error. */
public interface SessionStartCallback {
    void onResult(CheckResult error);
}
