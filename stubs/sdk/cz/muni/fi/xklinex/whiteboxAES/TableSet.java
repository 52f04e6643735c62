// Stand-in for the white-box AES library (a vendor-modified white-box AES, not available): the cipher tables of one
// key with its external encodings. The stand-in's "tables" are the AES key itself; the library hides it in lookup tables.
package cz.muni.fi.xklinex.whiteboxAES;

import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

public interface TableSet {
    byte[] getCipherKey();

    ExternalBijections getExternalBijections();
}
