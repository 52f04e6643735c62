// Stand-in for the document reader's native core library (libAndroidSdk): a certificate of the
// public key directory handed to the core for chip authentication.
package com.ralnevio.core;

public class PKDCertificate {
    public byte[] binaryData;
    public int resourceType;
    public byte[] privateKey;
}
