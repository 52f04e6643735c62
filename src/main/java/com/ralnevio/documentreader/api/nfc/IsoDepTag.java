/*
 * Wraps an Android IsoDep connection so the reader can connect, exchange APDUs and control the
 * transceive timeout through one tag interface. Failures from the platform calls are logged
 * through the shared reader logger instead of being thrown. After a failure, sendApduCommand
 * returns null and getTransceiveTimeout returns 0. A positive default timeout given at
 * construction is applied once and locks the timeout, so later setTransceiveTimeout calls are
 * ignored.
 */
package com.ralnevio.documentreader.api.nfc;

import android.annotation.SuppressLint;
import android.nfc.tech.IsoDep;

import androidx.annotation.Keep;

import com.ralnevio.documentreader.api.internal.utils.HexUtils;
import com.ralnevio.documentreader.api.ReaderHolder;

import java.io.IOException;

@SuppressLint("MissingPermission")
@Keep
public class IsoDepTag implements IUniversalNfcTag {

    private final IsoDep tag;

    /**
     * True only when the constructor applied a positive default timeout; setTransceiveTimeout
     * checks it and then leaves the tag's timeout unchanged.
     */
    private final boolean isTimeoutSetUp;

    public IsoDepTag(IsoDep tag, float defaultTransceiveTimeoutSec) {
        this.tag = tag;

        if (defaultTransceiveTimeoutSec > 0) {
            ReaderHolder.getInstance().logger.debug("Set up default timeout to: " + defaultTransceiveTimeoutSec);
            // Converts seconds to milliseconds and truncates, so 2.5 becomes 2500 ms and 0.0004
            // becomes 0 ms.
            tag.setTimeout((int) (defaultTransceiveTimeoutSec * 1000));
            isTimeoutSetUp = true;
        } else {
            isTimeoutSetUp = false;
        }
    }

    public IsoDepTag(IsoDep tag) {
        this.tag = tag;
        this.isTimeoutSetUp = false;
    }

    @Override
    public void connect() {
        ReaderHolder.getInstance().logger.debug("Connect to IsoDep");
        try {
            // Connects only when the tag is not already connected, so calling connect repeatedly
            // is harmless.
            if (!tag.isConnected()) {
                ReaderHolder.getInstance().logger.debug("Try to connect to IsoDep");
                tag.connect();
            }
        } catch (SecurityException | IOException e) {
            ReaderHolder.getInstance().logger.error(e);
        }
    }

    @Override
    public int getTransceiveTimeout() {
        ReaderHolder.getInstance().logger.debug("get transceive timeout");
        try {
            return tag.getTimeout();
        } catch (SecurityException e) {
            ReaderHolder.getInstance().logger.error(e);
        }
        // Reached only when reading the timeout failed, so 0 means that the value is unknown.
        return 0;
    }

    @Override
    public byte[] sendApduCommand(byte[] apdu) {
        ReaderHolder.getInstance().logger.debug("APDU to TAG: " + HexUtils.toHex(apdu));
        long t0 = System.currentTimeMillis();
        byte[] responseData = null;
        try {
            // On failure responseData stays null and is returned as is, so callers must handle a
            // null response.
            responseData = tag.transceive(apdu);
        } catch (IOException | SecurityException e) {
            ReaderHolder.getInstance().logger.error(e);
        }
        // The logged time covers only the transceive attempt, measured from t0 taken just before
        // it.
        ReaderHolder.getInstance().logger.debug("APDU to CORE (" + (System.currentTimeMillis() - t0) + " ms): " + HexUtils.toHex(responseData));
        return responseData;
    }

    @Override
    public void setTransceiveTimeout(int timeoutMsec) {
        ReaderHolder.getInstance().logger.debug("Set timeout of transceive: " + timeoutMsec);
        // A constructor-supplied default takes priority over any timeout requested later.
        if (isTimeoutSetUp) {
            ReaderHolder.getInstance().logger.debug("Timeout already set");
            return;
        }
        try {
            tag.setTimeout(timeoutMsec);
        } catch (SecurityException e) {
            ReaderHolder.getInstance().logger.error(e);
        }
    }
}
