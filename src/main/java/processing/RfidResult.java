package processing;

import docreader.result.DocumentReaderResults;

import errors.CheckResult;

/** The outcome of a chip read on the RFID screen: the action code, the results and the error. */
public class RfidResult {
    public final int action;
    public final DocumentReaderResults results;
    public final CheckResult error;

    public RfidResult(int action, DocumentReaderResults results, CheckResult error) {
        this.action = action;
        this.results = results;
        this.error = error;
    }
}
