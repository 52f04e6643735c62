/*
 * Observer whose callback throws NullPointerException on a null value, then calls
 * RfidActivity.noOp(null).
 */
package com.ralnevio.documentreader.api;

import java.util.Objects;

import androidx.lifecycle.Observer;

public final class RfidStateObserver implements Observer {
    @Override
    public final void onChanged(Object value) {
        Objects.requireNonNull(value);
        RfidActivity.noOp(null);
    }
}
