package com.ralnevio.documentreader.api;

import androidx.appcompat.app.t;
import androidx.lifecycle.Observer;

public final class RfidStateObserver implements Observer {
    @Override
    public final void onChanged(Object value) {
        // With the raw Observer type, the value arrives as an unchecked Object.
        t.a(value);
        RfidActivity.noOp(null);
    }
}
