// Stand-in for an identity document's chip on the host: a Robolectric shadow of IsoDep that
// answers the APDUs it gets from a small ISO 7816 file system (EF.CardAccess in the master file,
// the eMRTD application with GET CHALLENGE). Tests name it in @Config(shadows=...).
package host.nfc;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(IsoDep.class)
public class ChipStandIn extends ShadowIsoDep {
    /** EF.CardAccess: the PACE SecurityInfos of the chip (DER). */
    public static final byte[] CARD_ACCESS = {0x31, 0x14, 0x30, 0x12, 0x06, 0x0A, 0x04, 0x00, 0x7F, 0x00, 0x07, 0x02,
            0x02, 0x04, 0x02, 0x02, 0x02, 0x01, 0x02, 0x02, 0x01, 0x0D};
    static final byte[] EMRTD_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};

    /** Every command received, in order. */
    public final List<byte[]> commands = new ArrayList<>();
    private byte[] selectedFile;
    private boolean applicationSelected;
    private int timeout;

    @Implementation
    protected byte[] transceive(byte[] apdu) {
        commands.add(apdu);
        if (apdu == null || apdu.length < 4) return sw(0x67, 0x00);
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF;
        if (ins == 0xA4 && p1 == 0x04) {
            byte[] aid = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            applicationSelected = Arrays.equals(aid, EMRTD_AID);
            return applicationSelected ? sw(0x90, 0x00) : sw(0x6A, 0x82);
        }
        if (ins == 0xA4 && p1 == 0x02) {
            int fid = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
            selectedFile = fid == 0x011C ? CARD_ACCESS : null;
            return selectedFile != null ? sw(0x90, 0x00) : sw(0x6A, 0x82);
        }
        if (ins == 0xB0) {
            if (selectedFile == null) return sw(0x69, 0x86);
            int offset = ((apdu[2] & 0x7F) << 8) | (apdu[3] & 0xFF);
            int le = apdu.length > 4 && apdu[4] != 0 ? apdu[4] & 0xFF : 256;
            int end = Math.min(selectedFile.length, offset + le);
            if (offset >= selectedFile.length) return sw(0x6B, 0x00);
            return withSw(Arrays.copyOfRange(selectedFile, offset, end));
        }
        if (ins == 0x84) {
            if (!applicationSelected) return sw(0x69, 0x85);
            byte[] challenge = new byte[apdu.length > 4 ? apdu[4] & 0xFF : 8];
            new SecureRandom().nextBytes(challenge);
            return withSw(challenge);
        }
        return sw(0x6D, 0x00);
    }

    @Implementation
    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Implementation
    protected int getTimeout() {
        return timeout;
    }

    static byte[] sw(int sw1, int sw2) {
        return new byte[]{(byte) sw1, (byte) sw2};
    }

    static byte[] withSw(byte[] data) {
        byte[] reply = Arrays.copyOf(data, data.length + 2);
        reply[data.length] = (byte) 0x90;
        return reply;
    }
}
