// Stand-in for the document reader's native core library (libAndroidSdk): one exchange between
// the core and the app (command code, JSON part, binary buffer).
package com.ralnevio.core;

public class RequestResponse {
    public int command;
    public byte[] json;
    public byte[] buffer;
}
