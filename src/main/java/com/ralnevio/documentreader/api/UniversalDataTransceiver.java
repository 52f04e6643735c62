/*
 * Answers numbered commands from the core reading code: APDU exchange, GUID creation, WLT
 * decoding, HTTP requests, event codes and PACE steps. Each send registers a latch under a random
 * hash with PendingRequests and fills or schedules the response stored for that hash. It waits on
 * the latch only when needed, then reads the response and removes both entries. HTTP work runs on
 * another thread and counts the latch down after copying its result, so send blocks until then or
 * 60 seconds.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;

import docreader.result.PackedCode;
import docreader.result.DocumentReaderResults;

import androidx.annotation.Keep;

import httpclient.HttpRequestHelper;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.internal.utils.BitmapFileUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import androidutils.AppContextProvider;
import androidutils.PermissionUtils;

import rfid.EventListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UniversalDataTransceiver implements CoreWrapper.DataTransceiver {
    public final String paResourcesType = "PA_Resources";
    public final String taResourcesType = "TA_Resources";
    public final String taSignatureType = "TA_Signature";
    public final String keyManagementType = "KeyManagement";
    /**
     * When null, command 100 returns its response with command 1.
     */
    public IUniversalNfcTag nfcTag;
    public EventListener eventListener;

    /**
     * Reads url, method and optional http_headers from the request JSON. Each header is split on
     * colon-space, so "Accept: text/plain" gives key Accept and value text/plain. A parse error is
     * logged and leaves url empty and method GET. Only POST sends the buffer; any other method,
     * even an empty one, goes out as GET.
     */
    public final RequestResponseData sendHttpRequest(RequestResponseData requestData) {
        String method = "GET", url = "";
        ReaderHolder.getInstance().logger.debug("Http request: " + requestData.getJsonString());
        Map<String, String> headers = null;
        try {
            JSONObject json = new JSONObject(requestData.getJsonString());
            url = json.optString("url");
            method = json.optString("method");
            if (json.has("http_headers")) {
                headers = new HashMap<>();
                JSONArray http_headers = json.getJSONArray("http_headers");
                for (int i = 0; i < http_headers.length(); i++) {
                    String[] pair = http_headers.optString(i).split(": ");
                    headers.put(pair[0], pair[1]);
                }
            }
        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logException(e);
        }
        ReaderHolder.getInstance().logger.debug("Http request method: " + method);
        ReaderHolder.getInstance().logger.debug("Http request url: " + url);
        RequestResponseData responseData;
        if (method.equals("POST")) {
            ReaderHolder.getInstance().logger.debug("Http request buffer: " + Arrays.toString(requestData.buffer));
            responseData = HttpRequestHelper.post(url, requestData.buffer, headers);
        }
        else {
            responseData = HttpRequestHelper.get(url, headers);
        }
        return responseData;
    }

    /**
     * Commands 200, 300 and 102 wait only if INTERNET is granted, 100, 101 and 400 never wait, and
     * all others wait. send overrides the result for 401 and 102.
     */
    public final boolean shouldAwaitResponse(int command) {
        boolean shouldAwaitResponse;
        switch (command) {
            case 200:
            case 300:
            case 102:
                shouldAwaitResponse = PermissionUtils.isGranted(AppContextProvider.getContext(), Manifest.permission.INTERNET);
                ReaderHolder.getInstance().logger.debug("Internet permission granted: " + shouldAwaitResponse);
                break;
            case 100:
            case 101:
            case 400: {
                shouldAwaitResponse = false;
                break;
            }
            default: {
                shouldAwaitResponse = true;
                break;
            }
        }
        return shouldAwaitResponse;
    }

    /**
     * The decoded image is sent back as {"image": ...} bytes with command 0, and a null decode
     * sets command 1. A JSON error is only logged and leaves command and json untouched.
     */
    public final void decodeImageRequest(RequestResponseData requestData, RequestResponseData responseData) {
        JSONObject imageJsonResponseObj = new JSONObject();
        try {
            JSONObject imageJson = new JSONObject(requestData.getJsonString());
            String decodedImageJson = WltDecoderBridge.decodeWlt(imageJson.getString("image"));

            if (decodedImageJson != null) {
                imageJsonResponseObj.put("image", decodedImageJson);
                responseData.command = 0;
                responseData.json = imageJsonResponseObj.toString().getBytes();
            } else {
                responseData.command = 1;
            }

        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logException(e);
        }
    }

    @Keep
    @Override
    public RequestResponseData send(RequestResponseData requestData) {
        boolean internetReq;
        int timeout = 10;
        // The random hash keys this call's latch and response, so calls running at the same time
        // keep separate entries; the default wait is 10 seconds.
        String hash = UUID.randomUUID().toString();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        internetReq = shouldAwaitResponse(requestData.command);
        PendingRequests.getInstance().register(countDownLatch, hash);

        ReaderHolder.getInstance().logger.debug("Core code command: " + requestData.command + ", hash: " + hash);

        switch (requestData.command) {
            // APDU exchange with the NFC tag
            case 100: {
                RequestResponseData responseData;
                responseData = PendingRequests.getInstance().getResponse(hash);
                // Starts as 1; only a non-empty tag reply switches it to 0.
                responseData.command = 1;

                if (nfcTag == null) {
                    ReaderHolder.getInstance().logger.debug("Nfc tag is null");
                    break;
                }

                // The interrupt set by the KeyManagement PACE step is used once here: this
                // exchange is skipped and the flag reset, so the next APDU reaches the tag.
                if(NfcSessionState.currentSession != null && NfcSessionState.currentSession.interrupted) {
                    ReaderHolder.getInstance().logger.warn("Interrupted rfid reading by API");
                    responseData.command = 1;
                    NfcSessionState.currentSession.interrupted = false;
                } else {
                    byte[] nfcResponse = nfcTag.sendApduCommand(requestData.buffer);

                    if (nfcResponse != null && nfcResponse.length != 0) {
                        if (responseData != null) {
                            ReaderHolder.getInstance().logger.debug("APDU response was set to response object");
                            responseData.command = 0;
                            responseData.buffer = nfcResponse;
                        }
                    } else {
                        // Marks the tag read as failed and stores a fixed two-byte buffer, while
                        // command stays 1.
                        ReaderHolder.getInstance().logger.debug("Buffer from TAG is null or empty");
                        if (responseData != null)
                            responseData.buffer = new byte[]{0x6F, (byte) 0x00};

                        NfcSessionState.tagReadFailed = true;
                    }
                }
                break;
            }
            // GUID generation
            case 400: {
                // Two separate random UUIDs supply the high and low halves, joined high first into
                // the GUID buffer.
                byte[] mostBytes = BitmapFileUtils.longToBytes(UUID.randomUUID().getMostSignificantBits());
                byte[] leastBytes = BitmapFileUtils.longToBytes(UUID.randomUUID().getLeastSignificantBits());
                byte[] guid = BitmapFileUtils.concatBytes(mostBytes, leastBytes);
                final RequestResponseData responseData = PendingRequests.getInstance().getResponse(hash);
                responseData.command = 0;
                ReaderHolder.getInstance().logger.debug("Guid: " + Arrays.toString(guid));
                responseData.buffer = guid;
                break;
            }
            // WLT image decoding
            case 401: {
                // the response is set right away, nothing to wait for
                internetReq = false;
                final RequestResponseData responseData = PendingRequests.getInstance().getResponse(hash);
                decodeImageRequest(requestData, responseData);
                break;
            }
            // HTTP request
            case 300: {
                // Without permission nothing is sent, and shouldAwaitResponse already returned
                // false, so send returns at once with the stored response.
                if (!PermissionUtils.isGranted(AppContextProvider.getContext(), Manifest.permission.INTERNET)) {
                    ReaderHolder.getInstance().logger.debug("Internet permission is not granted");
                } else {
                    // The worker copies command, json and buffer only when both objects are
                    // non-null. If the helper returns null, send waits the full 60 seconds and
                    // returns the stored response unchanged.
                    timeout = 60;
                    Executors.newSingleThreadExecutor().execute(() -> {
                        ReaderHolder.getInstance().logger.debug("Start execute internet send");
                        RequestResponseData responseData1 = sendHttpRequest(requestData);
                        RequestResponseData responseNetData = PendingRequests.getInstance().getResponse(hash);
                        if (responseData1 != null && responseNetData != null) {
                            responseNetData.command = responseData1.command;
                            responseNetData.json = responseData1.json;
                            responseNetData.buffer = responseData1.buffer;
                            CountDownLatch latch = PendingRequests.getInstance().getLatch(hash);
                            if (latch != null) {
                                latch.countDown();
                            }
                        }
                    });
                }
                break;
            }
            // code and value passed to the event listener
            case 101: {
                if (eventListener == null) {
                    break;
                }
                PackedCode packedCode = new PackedCode();

                // Code goes into low and value into high. On a JSON error, PackedCode keeps its
                // initial fields and is still delivered.
                try {
                    JSONObject json = new JSONObject(requestData.getJsonString());
                    int code = json.getInt("code");
                    int value = json.getInt("value");
                    ReaderHolder.getInstance().logger.debug("Core code command: " + requestData.command + " | " + "code: " + code + " | value: " + value);

                    packedCode.low = code;
                    packedCode.high = value;
                } catch (JSONException e) {
                    ReaderHolder.getInstance().logger.logException(e);
                }

                if (ReaderHolder.getInstance().latestResults == null) {
                    new DocumentReaderResults();
                } else {
                    DocumentReaderResults results = ReaderHolder.getInstance().latestResults;
                }

                // eventListener is read again on the delivery thread, so a listener cleared in
                // between receives nothing.
                Executors.newSingleThreadExecutor().execute(() -> {
                    EventListener listener = eventListener;
                    if (listener == null)
                        return;
                    listener.onCodeReceived(packedCode);
                });
                break;
            }
            // PACE workflow step
            case 102: {
                // the response is set right away, nothing to wait for
                internetReq = false;
                JSONObject json = null;
                String type = null;
                try {
                    json = new JSONObject(requestData.getJsonString());
                    JSONObject pace = json.optJSONObject("SDK_Scenario_Step")
                            .optJSONObject("SDK_Request");
                    type = pace.optString("@Type");
                    json = pace;
                }
                catch (JSONException e) {
                    ReaderHolder.getInstance().logger.logError(e);
                }
                ReaderHolder.getInstance().logger.debug("Certificate type: " + type);
                JSONObject responseData = new JSONObject();
                final RequestResponseData rData = PendingRequests.getInstance().getResponse(hash);
                // command is 0 in every case, and json becomes the bytes of an empty object
                // whenever the request text parsed.
                rData.command = 0;
                if (json != null) {
                    rData.json = responseData.toString().getBytes();
                }

                if (type != null) {
                    // Only KeyManagement passes this check. It replaces the current session with
                    // one holding PwdManagementStatus and PACEPasswordType, and marks it
                    // interrupted so the next APDU exchange is skipped.
                    if (type.equals(keyManagementType)) {
                        switch (type) {
                            case taResourcesType:
                                throw new NullPointerException();
                            case paResourcesType:
                                throw new NullPointerException();
                            case taSignatureType:
                                throw new NullPointerException();
                            case keyManagementType:
                                NfcSessionState.PaceSession session = new NfcSessionState.PaceSession();
                                session.pwdManagementStatus =  json.optInt("PwdManagementStatus");
                                NfcSessionState.currentSession = session;
                                NfcSessionState.currentSession.interrupted = true;
                                NfcSessionState.currentSession.paceType =  json.optInt("PACEPasswordType");
                                break;
                        }
                    }
                }
            }
        }

        int actualTimeout = timeout;
        // await returns as soon as the HTTP worker counts down; an interruption is logged and
        // treated like a timeout.
        if (internetReq) {
            try {
                countDownLatch.await(actualTimeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                ReaderHolder.getInstance().logger.logException(e);
            }
        }

        final RequestResponseData responseData = PendingRequests.getInstance().getResponse(hash);

        // Both entries are removed after reading, so PendingRequests keeps nothing for a finished
        // call.
        PendingRequests.getInstance().removeResponse(hash);
        PendingRequests.getInstance().removeLatch(hash);
        ReaderHolder.getInstance().logger.debug("Return async value for hash: " + hash);
        return responseData;

    }
}
