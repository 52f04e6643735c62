/*
 * Plain holder for two strings with no behaviour of its own.
 */
package docreader.result;

public class StringPair {
    public String first;
    public String second;
}
