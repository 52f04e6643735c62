package rfid;

import android.nfc.Tag;

/** Hands the chip found by the app's own NFC dispatch to the reader. */
public interface NfcTagHandler {
    void onTagDiscovered(Tag tag);
}
