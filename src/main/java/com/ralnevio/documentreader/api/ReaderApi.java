/*
 * Reader operations: an on/off switch, restart, readiness check and current processing settings.
 */
package com.ralnevio.documentreader.api;

import app.scanui.ProcessParams;

public interface ReaderApi
{
    void setTorch(Boolean isEnabled);

    void restart();

    boolean isReady();

    ProcessParams getSettings();
}
