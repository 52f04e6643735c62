package rfidcallbacks;

import docreader.result.PackedCode;

import errors.CheckResult;

import rfid.RfidCallback;

/** An RFID screen callback that also follows the read: the chip found, the progress, a failed try. */
public interface RfidProcessingCallback extends RfidCallback {
    void onIntentReceived();

    void onProgress(PackedCode code);

    void onError(CheckResult error);
}
