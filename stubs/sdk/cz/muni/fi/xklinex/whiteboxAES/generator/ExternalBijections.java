// Stand-in for the white-box AES library's external encodings (not available): one byte bijection per block
// position on the way in and one on the way out, so the tables only work on encoded blocks.
package cz.muni.fi.xklinex.whiteboxAES.generator;

public class ExternalBijections {
    private final byte[][] input;
    private final byte[][] output;

    public ExternalBijections(byte[][] input, byte[][] output) {
        this.input = input;
        this.output = output;
    }

    public byte[][] getInput() {
        return input;
    }

    public byte[][] getOutput() {
        return output;
    }

    public static byte[] invert(byte[] table) {
        byte[] inverse = new byte[256];
        for (int i = 0; i < 256; i++) inverse[table[i] & 0xFF] = (byte) i;
        return inverse;
    }
}
