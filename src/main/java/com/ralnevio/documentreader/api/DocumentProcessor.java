/*
 * Sends recognition, session and package commands to the native core through CoreWrapper and
 * delivers the results back to callers. Several entry points first call isEnabled() and refuse to
 * start while work is in progress. passToCore, processCoreImageData and finalizeCore set the
 * inherited enabled flag for the length of their core call. runProcessing is the shared
 * asynchronous path: it runs a ResultSupplier on the background executor and parses the returned
 * string. It then stores the results in ReaderHolder.latestResults, clears the static image fields
 * of ImageRequestBuilder and calls the ProcessCallback on the main thread executor. Frame, bitmap,
 * image-data and RFID recognition differ only in the supplier they pass.
 */
package com.ralnevio.documentreader.api;

import app.scanui.ProcessParams;

import app.result.ResultParser;

import com.ralnevio.documentreader.api.internal.utils.BitmapFileUtils;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import support.MetadataBuilder;

import docreader.result.DocumentReaderResults;

import callback.PackageCallback;
import callback.ProcessCallback;
import callback.SessionStartCallback;

import errors.CheckResult;

import session.payload.ImageRequestBuilder;
import session.payload.CameraImageConfig;
import session.payload.OneShotParams;
import session.payload.PlainParams;
import session.payload.RfidTestRequest;
import session.payload.SessionParams;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONObject;

public class DocumentProcessor extends AppExecutors {

    /**
     * When busy it only logs and returns, so the callback is never called.
     */
    public void recognizeFrame(byte[] bArr, CameraImageConfig cameraImageConfig, ProcessCallback processCallback) {
        if (isEnabled()) {
            ReaderHolder.getInstance().logger.log("Already in process");
            return;
        }
        // Settings are captured on the calling thread, before the background work starts.
        PlainParams plainParams = new PlainParams(cameraImageConfig, ReaderHolder.getInstance().getSettings());
        ReaderHolder.getInstance().logger.log("Recognize frame");
        runProcessing(processCallback, () -> this.processFrame(bArr, plainParams, 12101));
    }

    public void startBackendSession(final ProcessParams processParams, SessionStartCallback sessionStartCallback) {
        // Without a callback nothing is sent to the core.
        if (sessionStartCallback == null) {
            return;
        }
        if (isEnabled()) {
            ReaderHolder.getInstance().logger.log("Already in process");
            // When busy the callback is answered at once, on the calling thread, with code 26.
            sessionStartCallback.onResult(new CheckResult(26, "Core is already in process"));
            return;
        }
        // A weak reference keeps the pending background work from holding the callback; if the
        // callback has been collected by the time the core answers, the result is dropped.
        WeakReference weakReference = new WeakReference(sessionStartCallback);
        getBackgroundExecutor().execute(() -> {
            JSONObject jSONObject = new JSONObject();
            JsonUtils.putJsonOrString(jSONObject, "processParam", processParams.toJsonString());
            JsonUtils.putValue(jSONObject, "metadata",
                    MetadataBuilder.build(null, null, null, ReaderHolder.getInstance().scanState != null ? ReaderHolder.getInstance().scanState.sdkVersion : "", false));
            // The "tag", "tenant" and "env" values come from ReaderHolder's lastError, lastWarning
            // and lastStatus fields respectively.
            JsonUtils.putValue(jSONObject, "tag", ReaderHolder.getInstance().lastError);
            JsonUtils.putValue(jSONObject, "tenant", ReaderHolder.getInstance().lastWarning);
            JsonUtils.putValue(jSONObject, "env", ReaderHolder.getInstance().lastStatus);
            String passToCore = passToCore(12125, null, jSONObject.toString());
            ReaderHolder.getInstance().logger.log("ePC_ProcMgr_CreateBackendTransaction response = " + passToCore);
            // A null parse result means the session started; sessionStarted is set only in that
            // case, and only after the callback has run.
            CheckResult parseStartSession = ResultParser.parseStartSession(passToCore, processParams);
            getMainThreadExecutor().execute(() -> {
                SessionStartCallback sessionStartCallback1 = (SessionStartCallback) weakReference.get();
                if (sessionStartCallback1 == null) {
                    return;
                }
                sessionStartCallback1.onResult(parseStartSession);
                if (parseStartSession == null) {
                    ReaderHolder.getInstance().sessionStarted = true;
                }
            });
            // Logged on the background thread, so it can appear before the callback has run on the
            // main thread.
            ReaderHolder.getInstance().logger.log("startBackendSession completed");
        });
    }

    /**
     * Runs the core call on the calling thread with no busy check, and the response is discarded.
     */
    public void sendProcessParams(ProcessParams processParams) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putJsonOrString(jSONObject, "processParam", processParams.toJsonString());
        passToCore(12106, null, jSONObject.toString());
    }

    /**
     * Stores the core's sessionLogFolder into the given ProcessParams; a null or empty response
     * leaves it unchanged, and a missing key yields an empty string through optString.
     */
    public void fetchSessionLogFolder(ProcessParams processParams) {
        if (isEnabled()) {
            ReaderHolder.getInstance().logger.log("Already in process");
            return;
        }
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putJsonOrString(jSONObject, "processParam", processParams.toJsonString());
        JsonUtils.putValue(jSONObject, "tag", ReaderHolder.getInstance().lastError);
        JsonUtils.putValue(jSONObject, "tenant", ReaderHolder.getInstance().lastWarning);
        JsonUtils.putValue(jSONObject, "env", ReaderHolder.getInstance().lastStatus);
        String passToCore = passToCore(12105, null, jSONObject.toString());
        if (passToCore == null || passToCore.isEmpty())  {
            return;
        }
        try {
            processParams.sessionLogFolder = new JSONObject(passToCore).optString("sessionLogFolder");
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logError(e);
        }
    }

    /**
     * The core call runs on the calling thread; only the callback is posted to the main thread.
     * Metadata is left out of the request when it is null.
     */
    public void addDataToPackage(byte[] bArr, JSONObject jSONObject, String str, final PackageCallback packageCallback) {
        JSONObject jSONObject2 = new JSONObject();
        JsonUtils.putValue(jSONObject2, "sizeBytes", bArr.length);
        JsonUtils.putValue(jSONObject2, "dataName", str);
        if (jSONObject != null) {
            JsonUtils.putValue(jSONObject2, "metadata", jSONObject);
        }
        String passToCore = passToCore(12121, bArr, jSONObject2.toString());
        ReaderHolder.getInstance().logger.log("ePC_ProcMgr_AddDataToPackage response = " + passToCore);
        Map parseCoreResults = ResultParser.parseCoreResults(passToCore);
        final int intValue = ((Integer) parseCoreResults.get("action")).intValue();
        // Any "error" entry is rewrapped as code 27 with the original message, or with a null
        // message when the entry itself is null.
        final CheckResult checkResult = parseCoreResults.containsKey("error") ? new CheckResult(27, ((CheckResult) parseCoreResults.get("error")) != null ? ((CheckResult) parseCoreResults.get("error")).getMessage() : null) : null;
        getMainThreadExecutor().execute(() -> {
            if (packageCallback != null) {
                packageCallback.onResult(intValue, checkResult);
            }
        });
    }

    /**
     * Resets the static image fields of ImageRequestBuilder; it is called after every parsed
     * result and when bitmap conversion fails.
     */
    public final void clearCoreResults() {
        ImageRequestBuilder.livePortrait = null;
        ImageRequestBuilder.extPortrait = null;
        ImageRequestBuilder.resultBytes = null;
    }

    /**
     * Runs in order: supplier, timing log, parse, store in latestResults, clear the static images,
     * then notify on the main thread.
     */
    public final void runProcessing(ProcessCallback processCallback, ResultSupplier resultSupplier) {
        ReaderHolder.getInstance().logger.log("Processing started");
        getBackgroundExecutor().execute(() -> {
            long currentTimeMillis = System.currentTimeMillis();
            String str = resultSupplier.get();
            ReaderHolder.getInstance().logger.log("Processing finished in: " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
            ReaderHolder.getInstance().logger.log("Start parsing results started");
            long currentTimeMillis2 = System.currentTimeMillis();
            Map parseCoreResultsWithLicense = ResultParser.parseCoreResultsWithLicense(str);
            ReaderHolder.getInstance().logger.log("Finish parsing results in: " + (System.currentTimeMillis() - currentTimeMillis2) + " ms");
            int intValue = ((Integer) parseCoreResultsWithLicense.get("action")).intValue();
            final CheckResult checkResult = parseCoreResultsWithLicense.containsKey("error") ? (CheckResult) parseCoreResultsWithLicense.get("error") : null;
            final DocumentReaderResults documentReaderResults = parseCoreResultsWithLicense.containsKey("docReaderResults") ? (DocumentReaderResults) parseCoreResultsWithLicense.get("docReaderResults") : null;
            // latestResults is overwritten even when the parse yields no results, so readers such
            // as the crop screen may then see null.
            ReaderHolder.getInstance().latestResults = documentReaderResults;
            clearCoreResults();
            getMainThreadExecutor().execute(() -> {
                ReaderHolder.getInstance().logger.log("Notify document reader completion with action: " + intValue);
                processCallback.onCompleted(intValue, documentReaderResults, checkResult);
            });
            ReaderHolder.getInstance().logger.log("Processing completed");
        });
    }

    /**
     * Exceptions from the core are logged and give a null result; the enabled flag is cleared on
     * both paths, on whichever thread made the call.
     */
    public final String passToCore(int procMgrCmd, byte[] image, String data) {
        String result = null;
        ReaderHolder.getInstance().logger.log("Process data: Passing to CORE, command: " + procMgrCmd);
        enabled = true;
        long currentTimeMillis = System.currentTimeMillis();
        ReaderHolder.getInstance().logger.log("Process data | InputParams: " + data);
        try {
            result = CoreWrapper.getInstance().processCommand(procMgrCmd, image, data);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logError(e);
        }
        ReaderHolder.getInstance().logger.log(String.format("Process data: Received from CORE in %1$d ms", System.currentTimeMillis() - currentTimeMillis));
        enabled = false;
        return result;
    }

    public final String processFrame(byte[] bArr, SessionParams sessionParams, int processMgrCmd) {
        ReaderHolder.getInstance().logger.log("Process frame: Passing to CORE, command: " + processMgrCmd);
        long currentTimeMillis = System.currentTimeMillis();
        // The request JSON is built from the session params and the shared result store; the busy
        // flag is handled inside passToCore.
        String buildImageInput = ImageRequestBuilder.build(sessionParams, ReaderHolder.getInstance().getResultStore(), null, null);
        ReaderHolder.getInstance().logger.log("Frame | InputParams: " + buildImageInput);
        String response = passToCore(processMgrCmd, bArr, buildImageInput);
        ReaderHolder.getInstance().logger.log(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - currentTimeMillis));
        return response;
    }

    public final String processCoreImageData(CoreImageData[] dataArr, SessionParams sessionParams, int command) {
        ReaderHolder.getInstance().logger.log("Process core image data: Passing to CORE, command: " + sessionParams);
        String str;
        enabled = true;
        long currentTimeMillis = System.currentTimeMillis();
        String buildImageInput = ImageRequestBuilder.build(sessionParams, ReaderHolder.getInstance().getResultStore(), null, null);
        ReaderHolder.getInstance().logger.log("Core image data | InputParams: " + buildImageInput);
        // Pad image bytes with zeros up to the next multiple of 4
        for (CoreImageData val : dataArr) {
            if (val.imgBytes != null && val.imgBytes.length % 4 != 0) {
                ReaderHolder.getInstance().logger.log("ImageData length is not a multiple of 4");
                ByteBuffer wrap = ByteBuffer.wrap(new byte[(val.imgBytes.length + (4 - (val.imgBytes.length % 4)))]);
                wrap.put(val.imgBytes);
                val.imgBytes = wrap.array();
            }
        }
        try {
            // Core failures are logged and yield null, which runProcessing then parses like any
            // other response.
            str = CoreWrapper.getInstance().processImages(command, dataArr, buildImageInput);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logError(e);
            str = null;
        }
        ReaderHolder.getInstance().logger.log(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - currentTimeMillis));
        enabled = false;
        return str;
    }

    /**
     * Builds the RFID request from the settings, the reader store and latestResults, so it relies
     * on the results of an earlier recognition; readRfid runs it as its supplier.
     */
    public final String finalizeCore() {
        enabled = true;
        String buildRfidTestPayload = RfidTestRequest.buildRfidTestPayload(ReaderHolder.getInstance().getSettings(), ReaderHolder.getInstance().getReaderStore(), ReaderHolder.getInstance().latestResults);
        long currentTimeMillis = System.currentTimeMillis();
        String str = null;
        try {
            str = CoreWrapper.getInstance().readRfid(buildRfidTestPayload);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logError(e);
        }
        ReaderHolder.getInstance().logger.log(String.format("Process core image data: Received from CORE in %1$d ms", System.currentTimeMillis() - currentTimeMillis));
        enabled = false;
        return str;
    }

    public void readRfid(final IUniversalNfcTag iUniversalNfcTag, ProcessCallback processCallback) {
        ReaderHolder.getInstance().logger.log("Processing read rfid started");
        getBackgroundExecutor().execute(() -> {
            // The tag is connected on the background thread, and its transceive timeout is raised
            // to at least 15000 but never lowered.
            iUniversalNfcTag.connect();
            if (iUniversalNfcTag.getTransceiveTimeout() < 15000) {
                iUniversalNfcTag.setTransceiveTimeout(15000);
            }
            // runProcessing is called from the background thread and posts its work to the
            // background executor again; there is no busy check here.
            runProcessing((i, documentReaderResults, checkResult) -> {
                NfcSessionState.PaceSession paceSession = NfcSessionState.currentSession;
                // When a PACE session exists, its pwdManagementStatus replaces rfidResultCode
                // (e.g. 1 becomes 0 if the status is 0), and the session is cleared even when
                // there are no results.
                if (paceSession != null) {
                    int i2 = paceSession.pwdManagementStatus;
                    if (documentReaderResults != null) {
                        ReaderHolder.getInstance().logger.log("Replaced rfidResult code from " + documentReaderResults.rfidResultCode + " to " + i2);
                        documentReaderResults.rfidResultCode = i2;
                    }
                    NfcSessionState.currentSession = null;
                }
                processCallback.onCompleted(i, documentReaderResults, checkResult);
            }, () -> {
               return finalizeCore();
            });
        });
    }

    /**
     * Returns false without calling the callback when busy, and true once the work is scheduled.
     */
    public boolean recognizeBitmap(int procMgrCmd, Bitmap bitmap, OneShotParams sessionParams, ProcessCallback processCallback) {
        ReaderHolder.getInstance().logger.log("recognizeBitmap | Called recognize bitmap method");
        if (isEnabled()) {
            ReaderHolder.getInstance().logger.log("recognizeBitmap | Already in process");
            return false;
        }
        ReaderHolder.getInstance().logger.log("recognizeBitmap | Recognize bitmap: command=" + procMgrCmd);
        // One-element array so that both lambdas share the flag; when conversion fails the
        // supplier reports the error itself, and the wrapper suppresses the second, normal
        // completion.
        final boolean[] failed = new boolean[1];
        runProcessing((i, documentReaderResults, checkResult) -> {
            if (!failed[0]) {
                processCallback.onCompleted(i, documentReaderResults, checkResult);
            }
        }, () -> {
            byte[] bArr = null;
            try {
                bArr = BitmapFileUtils.bitmapToBytes(bitmap);
            } catch (OutOfMemoryError error) {
                ReaderHolder.getInstance().logger.log(error.getMessage());
                // An OutOfMemoryError is reported as code 1000 with the error as its cause; other
                // exceptions are wrapped directly. Both use action 4.
                CheckResult checkResult = new CheckResult(1000);
                checkResult.initCause(error);
                failed[0] = true;
                clearCoreResults();
                getMainThreadExecutor().execute(() -> {
                    processCallback.onCompleted(4, null, checkResult);
                });
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.logError(e);
                failed[0] = true;
                clearCoreResults();
                getMainThreadExecutor().execute(() -> {
                    processCallback.onCompleted(4, null, new CheckResult(e));
                });
            }
            // On failure, null goes to runProcessing instead of a core response.
            return failed[0] ? null : processFrame(bArr, sessionParams, procMgrCmd);
        });
        return true;
    }

    public void recognizeCoreImageData(int i, CoreImageData[] dataArr, SessionParams sessionParams, ProcessCallback processCallback) {
        // When busy it only logs and returns, without calling the callback.
        if (isEnabled()) {
            ReaderHolder.getInstance().logger.log("Already in process");
            return;
        }
        ReaderHolder.getInstance().logger.log("Recognize core image data: command" + i + " core image size:" + dataArr.length);
        runProcessing(processCallback, () -> {
            return processCoreImageData(dataArr, sessionParams, i);
        });
    }

    /**
     * Produces the raw core response string; runProcessing calls it on the background thread.
     */
    public interface ResultSupplier {
        String get();
    }
}
