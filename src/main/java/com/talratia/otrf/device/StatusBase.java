/*
 * Holds a status code and message that subclasses set on failure; a code of 0 means success, and
 * any other value makes hasError return true.
 */
package com.talratia.otrf.device;

public class StatusBase {
    public static final int RESULT_CODE_50 = 50;
    public static final int RESULT_CODE_51 = 51;
    public static final int RESULT_CODE_52 = 52;
    public static final int RESULT_IO_ERROR = -100;
    public static final int RESULT_SUCCESS = 0;
    protected String message = "";
    protected int statusCode = 0;

    public int getStatusCode() {
        return this.statusCode;
    }

    public boolean hasError() {
        return this.statusCode != 0;
    }

    public String getMessage() {
        return this.message;
    }
}
