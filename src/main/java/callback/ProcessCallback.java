package callback;

import docreader.result.DocumentReaderResults;

import errors.CheckResult;

/**
 * Receives the outcome of a reader action: the action code (0 done, 1 continue, 2 more pages,
 * 3 cancelled, 4 error, 6 timeout...), the results and the error, if any.
 */
public interface ProcessCallback {
    void onCompleted(int action, DocumentReaderResults results, CheckResult error);
}
