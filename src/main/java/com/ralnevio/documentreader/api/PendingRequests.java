/*
 * Process-wide registry pairing a string key with a CountDownLatch and a RequestResponseData
 * entry. register stores both under the same key and presets the response command to 1. Other code
 * looks entries up by key, and removes them one map at a time or all at once through clear.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.common.http.RequestResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PendingRequests {
    public static PendingRequests instance;
    /**
     * Both maps use the same keys; registering a key again replaces both entries.
     */
    public Map latches = new HashMap<>();
    public Map responses = new HashMap<>();

    private PendingRequests() {
    }

    public static PendingRequests getInstance() {
        if (instance == null) {
            instance = new PendingRequests();
        }
        return instance;
    }

    public void register(CountDownLatch countDownLatch, String str) {
        latches.put(str, countDownLatch);
        RequestResponseData requestResponseData = new RequestResponseData();
        requestResponseData.command = 1;
        responses.put(str, requestResponseData);
    }

    public void clear() {
        latches.clear();
        responses.clear();
    }

    public CountDownLatch getLatch(String str) {
        return (CountDownLatch) latches.get(str);
    }

    public RequestResponseData getResponse(String str) {
        return (RequestResponseData) responses.get(str);
    }

    /**
     * Removes only the latch; the response for the same key stays until removeResponse or clear is
     * called.
     */
    public void removeLatch(String str) {
        latches.remove(str);
    }

    public void removeResponse(String str) {
        responses.remove(str);
    }
}
