/*
 * Plain holder for three integers with no behaviour of its own.
 */
package docreader.result;

public class IntTriple {
    public int first;
    public int second;
    public int third;
}
