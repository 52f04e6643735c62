/*
 * Extracts parts of two packed integers with bit masks.
 */
package docreader.result;

public class PackedCode {
    public int low;
    public int high;

    public int lowWord() {
        return low & 0xFFFF;
    }

    public int normalizedHigh() {
        // For example, low 0x30005 gives 0x30000, while 0x2FFFF or any negative value is returned
        // unchanged.
        if (low >= 0x30000) {
            return low & 0xFFFF0000;
        }
        return low;
    }

    public int alignedValue() {
        // Clears the lowest four bits, so 0x1237 becomes 0x1230.
        return high & 0xFFFFFFF0;
    }
}
