/*
 * On the main thread, marks the torch as disconnected in the overlay, but only while the capture
 * activity is active.
 */
package com.ralnevio.documentreader.api;

public class TorchDisconnectTask implements Runnable {

    public final TorchListener listener;

    public TorchDisconnectTask(TorchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.outer.isActive)
            listener.outer.overlayFragment.setBleConnected(false);
    }
}
