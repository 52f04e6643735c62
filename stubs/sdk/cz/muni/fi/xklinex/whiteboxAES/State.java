// Stand-in for the white-box AES library's cipher state (not available): a 16-byte block that can be held
// transposed (column by column, as AES orders it); getState gives it back in the order it was given.
package cz.muni.fi.xklinex.whiteboxAES;

public class State {
    private final byte[] state;
    private boolean transposed;

    public State(byte[] block, boolean copy, boolean transposed) {
        this.state = copy ? block.clone() : block;
        this.transposed = transposed;
    }

    public void transpose() {
        for (int row = 0; row < 4; row++) {
            for (int column = row + 1; column < 4; column++) {
                byte swap = state[row * 4 + column];
                state[row * 4 + column] = state[column * 4 + row];
                state[column * 4 + row] = swap;
            }
        }
        transposed = !transposed;
    }

    /** The block in the order it was given. */
    public byte[] getState() {
        if (transposed) {
            transpose();
            byte[] block = state.clone();
            transpose();
            return block;
        }
        return state.clone();
    }

    void setBlock(byte[] block) {
        boolean wasTransposed = transposed;
        System.arraycopy(block, 0, state, 0, 16);
        transposed = false;
        if (wasTransposed) transpose();
    }
}
