/*
 * Process-wide static state that the data transceiver reads and writes during NFC tag exchange and
 * PACE steps.
 */
package com.ralnevio.documentreader.api;

public class NfcSessionState {

    public static boolean tagReadFailed;
    public static boolean sessionActive;
    public static PaceSession currentSession;
    public static class PaceSession {
        public boolean interrupted;
        public int pwdManagementStatus;
        public int paceType;

    }
}
