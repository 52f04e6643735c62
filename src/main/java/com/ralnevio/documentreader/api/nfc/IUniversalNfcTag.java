package com.ralnevio.documentreader.api.nfc;

/** A chip the core talks to with APDU commands: an NFC tag or a Bluetooth card reader. */
public interface IUniversalNfcTag {
    void connect();

    int getTransceiveTimeout();

    void setTransceiveTimeout(int timeoutMsec);

    byte[] sendApduCommand(byte[] apdu);
}
