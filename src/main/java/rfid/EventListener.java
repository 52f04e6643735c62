package rfid;

import callback.ProcessCallback;

import docreader.result.PackedCode;

/** Follows a chip read: the codes the core reports while reading, then the outcome. */
public interface EventListener extends ProcessCallback {
    void onCodeReceived(PackedCode code);
}
