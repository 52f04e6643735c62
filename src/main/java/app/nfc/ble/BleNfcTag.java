/*
 * Adapts a BLEWrapper to IUniversalNfcTag by sending each APDU over BLE and blocking until the
 * reply callback fires or 15 seconds pass. The cancelled flag and the shared latch let cancel end
 * a wait early, and connect clears the flag so later commands go through.
 */
package app.nfc.ble;

import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.internal.utils.HexUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.ReaderHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BleNfcTag implements IUniversalNfcTag {
    public final BLEWrapper bleWrapper;
    public boolean cancelled = false;
    public CountDownLatch countDownLatch = new CountDownLatch(1);

    public BleNfcTag(BLEWrapper bleWrapper) {
        this.bleWrapper = bleWrapper;
    }

    @Override
    public void connect() {
        this.cancelled = false;
    }

    @Override
    public int getTransceiveTimeout() {
        return 0;
    }

    @Override
    public void setTransceiveTimeout(int i) {
        //nothing to do
    }

    @Override
    public byte[] sendApduCommand(byte[] command) {
        ReaderHolder.getInstance().logger.log("Command to BLE: " + HexUtils.toHex(command));

        if (cancelled)
            return null;

        // One-element holder so the lambda can store the reply; without a reply, or without a
        // wrapper, the initial one-byte array is returned.
        final byte[][] response = new byte[1][1];

        long time = System.currentTimeMillis();
        if (bleWrapper == null)
            return response[0];

        // A counted-down latch cannot be reset, so each command gets a new one, and cancel
        // releases whichever is current.
        countDownLatch = new CountDownLatch(1);
        bleWrapper.transmitApdu(command, reply -> {
            ReaderHolder.getInstance().logger.log("Response from BLE: " + HexUtils.toHex(reply));
            response[0] = reply;

            bleWrapper.removeApduListener();

            countDownLatch.countDown();
        });

        try {
            countDownLatch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ReaderHolder.getInstance().logger.logException(e);
        }

        ReaderHolder.getInstance().logger.log("APDU to CORE (" + (System.currentTimeMillis() - time) + " ms): " + HexUtils.toHex(response[0]));
        // A cancel during the wait yields null even if a reply arrived.
        return cancelled ? null : response[0];
    }

    public void cancel() {
        this.cancelled = true;
        countDownLatch.countDown();
    }
}
