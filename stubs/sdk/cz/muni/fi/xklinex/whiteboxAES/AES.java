// Stand-in for the white-box AES library's cipher (not available). crypt runs the tables: it takes an input-encoded
// block, ciphers it with the table set's key and output-encodes the result; applyExternalEnc puts the input
// encoding on a plain block, or takes the output encoding off a result, so the two together give plain AES.
package cz.muni.fi.xklinex.whiteboxAES;

import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private boolean encrypt = true;
    private TableSet tables;

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void init(TableSet tables) {
        this.tables = tables;
    }

    public void crypt(State state) {
        byte[][] input = tables.getExternalBijections().getInput();
        byte[][] output = tables.getExternalBijections().getOutput();
        byte[] block = state.getState();
        for (int i = 0; i < 16; i++) block[i] = ExternalBijections.invert(input[i])[block[i] & 0xFF];
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(tables.getCipherKey(), "AES"));
            block = cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < 16; i++) block[i] = output[i][block[i] & 0xFF];
        state.setBlock(block);
    }

    public static void applyExternalEnc(State state, ExternalBijections bijections, boolean input) {
        byte[] block = state.getState();
        for (int i = 0; i < 16; i++) {
            block[i] = input ? bijections.getInput()[i][block[i] & 0xFF]
                    : ExternalBijections.invert(bijections.getOutput()[i])[block[i] & 0xFF];
        }
        state.setBlock(block);
    }
}
