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

/** A chip read through IsoDepTag after the (refused) initialization: refused, then behind the licence. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {NativeCoreStandIn.class, ChipStandIn.class})
public class RfidReadTest {

    private final IsoDep isoDep = ShadowIsoDep.newInstance();

    /** The chip read's completion (action, results, error), after the reader's refused initialization. */
    private Object[] readChip(boolean behindTheLicence) throws Exception {
        Context context = ReaderTestSupport.freshReader();
        AtomicReference<CheckResult> initError = new AtomicReference<>();
        ReaderHolder.getInstance().runScenario(context, new LicenseConfig(new byte[]{1, 2, 3}), (ok, error) -> initError.set(error));
        ReaderTestSupport.waitFor(() -> initError.get() != null);
        NativeCoreStandIn.licenceAccepted = behindTheLicence;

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
        return outcome.get();
    }

    @Test
    public void whileTheLicenceIsRefusedTheChipIsNotRead() throws Exception {
        Object[] outcome = readChip(false);

        assertEquals(4, outcome[0]);
        assertEquals(21, ((CheckResult) outcome[2]).getCode());
        assertEquals(0, ((ChipStandIn) Shadow.extract(isoDep)).commands.size());
    }

    @Test
    public void anRfidReadThroughIsoDepTagAnswersTheChipCommands() throws Exception {
        Object[] outcome = readChip(true);
        ChipStandIn chip = Shadow.extract(isoDep);

        assertEquals(0, outcome[0]);
        assertNull(outcome[2]);
        DocumentReaderResults results = (DocumentReaderResults) outcome[1];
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
