package rfid;

import callback.ProcessCallback;

/** Receives the outcome of the RFID chip screen. */
public interface RfidCallback extends ProcessCallback {
}
