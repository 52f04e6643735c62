package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.nfc.tech.IsoDep;
import android.util.Base64;

import app.scanui.LicenseConfig;

import com.ralnevio.documentreader.api.nfc.IsoDepTag;

import docreader.result.DocumentReaderResults;
import docreader.result.PackedCode;
import docreader.rfid.RfidRawItem;

import errors.CheckResult;

import host.core.NativeCoreStandIn;
import host.nfc.ChipStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.concurrent.atomic.AtomicReference;

import rfid.EventListener;

/** Behind the licence: after the (refused) initialization, a chip is read through IsoDepTag. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {NativeCoreStandIn.class, ChipStandIn.class})
public class RfidReadTest {

    @Test
    public void anRfidReadThroughIsoDepTagAnswersTheChipCommands() throws Exception {
        Context context = ReaderTestSupport.freshReader();
        AtomicReference<CheckResult> initError = new AtomicReference<>();
        ReaderHolder.getInstance().runScenario(context, new LicenseConfig(new byte[]{1, 2, 3}), (ok, error) -> initError.set(error));
        ReaderTestSupport.waitFor(() -> initError.get() != null);

        IsoDep isoDep = ShadowIsoDep.newInstance();
        ChipStandIn chip = Shadow.extract(isoDep);
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        ReaderHolder.getInstance().readNfcTag(new IsoDepTag(isoDep, 5f), new EventListener() {
            @Override
            public void onCodeReceived(PackedCode code) {
            }

            @Override
            public void onCompleted(int action, DocumentReaderResults results, CheckResult error) {
                outcome.set(new Object[]{action, results, error});
            }
        }, null);
        ReaderTestSupport.waitFor(() -> outcome.get() != null);

        assertEquals(0, outcome.get()[0]);
        assertNull(outcome.get()[2]);
        DocumentReaderResults results = (DocumentReaderResults) outcome.get()[1];
        assertEquals(1, results.resultRfid);
        assertEquals(1, results.rfidSessionData.status);
        RfidRawItem cardAccess = (RfidRawItem) results.rfidSessionData.rawItems.get(0);
        assertEquals(0x011C, cardAccess.type);
        assertArrayEquals(ChipStandIn.CARD_ACCESS, Base64.decode(cardAccess.data, Base64.DEFAULT));
        assertEquals(4, chip.commands.size());
        assertEquals((byte) 0x84, chip.commands.get(3)[1]);
        assertEquals("the tag keeps the timeout it was given", 5000, isoDep.getTimeout());
        assertNull("the transceiver lets go of the tag", ReaderHolder.getInstance().transceiver.nfcTag);
    }
}
