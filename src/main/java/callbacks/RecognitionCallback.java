package callbacks;

import errors.CheckResult;

/** Told when the reader's analysis of a capture ends: an error ends the capture, null lets it go on. */
public interface RecognitionCallback {
    void onResult(CheckResult result);
}
