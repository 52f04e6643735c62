package callback;

import errors.CheckResult;

/** Receives the outcome of adding data to the session package. */
public interface PackageCallback {
    void onResult(int action, CheckResult error);
}
