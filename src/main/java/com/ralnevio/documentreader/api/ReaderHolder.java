/*
 * Holds the single process-wide reader, created lazily by getInstance, along with its result,
 * image, settings and reader stores, and routes caller requests into state inherited from
 * DocumentReaderBase. Most request methods check their inputs, through ParamsValidator or null
 * checks, and return early, often without calling back, before touching shared state. Camera
 * capture and RFID reading run in activities started with FLAG_ACTIVITY_NEW_TASK: the caller's
 * callback is stored first, and paramsSet or cropRequested is set only once the start succeeds.
 * Session resets replace sessionId and clear latestResults under sessionLock. Database update
 * checks go through nativeWrapper: one runs while it is set, and cancelUpdate clears it.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.Intent;

import app.scanui.DatabaseOptions;
import app.scanui.LicenseConfig;
import app.scanui.ProcessParams;
import app.scanui.ReaderStore;
import app.scanui.ScanUiConfig;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.documentreader.api.config.RfidConfig;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import docreader.result.CoreInfo;
import docreader.result.DocumentReaderResults;
import docreader.result.ScanParams;

import callback.CheckCallback;
import callback.PackageCallback;
import callback.ProcessCallback;
import callback.ProgressCallback;
import callback.ResultListener;
import callback.SessionStartCallback;

import callbacks.RecognitionCallback;

import rfid.EventListener;
import rfid.NfcTagHandler;
import rfid.RfidCallback;

import capture.CaptureResult;

import errors.CheckResult;

import scan.ScanParamsFactory;

import validation.ParamsValidator;

import session.payload.ImageRequestBuilder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public final class ReaderHolder extends DocumentReaderBase {
    public String lastStatus;
    public String lastWarning;
    public String lastError;
    public CoreInfo scanState;
    public final Object sessionLock = new Object();
    public List<ScanParams> pendingCallbacks;
    public RfidCallback rfidCallback;
    public boolean sessionStarted;
    /**
     * Set on the first getInstance call and not reassigned in this class after that.
     */
    public static ReaderHolder instance;

    /**
     * Switches logging: the core wrapper's logs (when a core exists) and the logger both follow
     * isEnabled, and null turns both off.
     */
    @Override
    public void setTorch(Boolean isEnabled) {
        if (isEnabled == null) {
            if (CoreWrapper.getInstance() != null) {
                CoreWrapper.getInstance().setEnableLogs(false);
            }
            getInstance().logger.enabled = false;
            return;
        }
        if (CoreWrapper.getInstance() != null) {
            CoreWrapper.getInstance().setEnableLogs(isEnabled);
        }
        getInstance().logger.enabled = isEnabled;
    }

    /**
     * Starts with empty stores, logging off and native state released, so the holder begins as a
     * blank reader.
     */
    private ReaderHolder() {
        latestResults = new DocumentReaderResults();
        pendingCallbacks = new ArrayList<>();
        resultStore = new DatabaseOptions();
        imageStore = new ScanUiConfig();
        settingsStore = new ProcessParams();
        readerStore = new ReaderStore();
        metadata = new LicenseStatus();
        results = new ExpiryInfo();
        logger.enabled = false;
        releaseNativeState();
    }

    public static ReaderHolder getInstance() {
        if (instance == null) {
            instance = new ReaderHolder();
        }

        return instance;
    }

    public DatabaseOptions resultStore;
    public ScanUiConfig imageStore;
    public ProcessParams settingsStore;
    public ReaderStore readerStore;

    @Override
    public void restart() {
        logEnabled = false;
        resetSession();
    }

    /**
     * Needs both a loaded core and a valid license; without them, startNewSession, startNewPage
     * and resetSession log and do nothing.
     */
    @Override
    public boolean isReady() {
        return CoreWrapper.getInstance() != null && metadata.isLicenseValid();
    }

    public void processData(byte[] input, JSONObject emptyResults, String t, PackageCallback onComplete) {
        processor.addDataToPackage(input, emptyResults, t, onComplete);
    }

    @Override
    public ProcessParams getSettings() {
        return settingsStore;
    }

    /**
     * Cancels the running database update and clears nativeWrapper so that checkDatabaseUpdate can
     * start another one; returns false when there is no context or nothing is running.
     */
    public boolean cancelUpdate(Context context) {
        if (context == null || nativeWrapper == null) {
            return false;
        }

        nativeWrapper.cancel();
        nativeWrapper = null;
        return true;
    }

    /**
     * A null argument, or an update already running (nativeWrapper set), makes this log and return
     * without calling completion.
     */
    public void checkDatabaseUpdate(Context context, final String databaseID, final ResultListener completion) {
        if (completion == null) {
            getInstance().logger.debug("Completion is null, ignore");
            return;
        }

        if (context == null) {
            getInstance().logger.debug("Failed: Context cannot be null");
            return;
        }

        if (databaseID == null) {
            getInstance().logger.debug("Failed: Database cannot be null");
            return;
        }

        if (nativeWrapper != null) {
            getInstance().logger.warn("CheckDatabaseUpdate already in progress");
            return;
        }

        initNativeWrapper(context, databaseID, completion);
    }

    public DatabaseOptions getResultStore() {
        return resultStore;
    }

    public ScanUiConfig getImageStore() {
        return imageStore;
    }

    public void runScenario(Context context, LicenseConfig licenseConfig, CheckCallback callback) {
        initialize(context, licenseConfig, callback);
    }

    /**
     * Both checks need RFID to be initialized in metadata and supported in results; results
     * readiness also needs an available result store, and capture readiness needs an active NFC
     * session.
     */
    public boolean isReadyForResults() {
        return metadata.isRfidInitialized() && results.isRfidSupported()
                && getInstance().getResultStore().isAvailable();
    }

    public boolean isReadyForCapture() {
        return metadata.isRfidInitialized() && results.isRfidSupported() && NfcSessionState.sessionActive;
    }

    public void readNfcTag(IUniversalNfcTag iNfcTag, EventListener listener, final NfcTagHandler callback) {
        if (!ParamsValidator.validateNfcTag(listener, iNfcTag)) return;

        startNfcReading(iNfcTag, listener, callback);
    }

    /**
     * Stores the context as the app context before preparing, and turns any exception from prepare
     * into false after logging it.
     */
    public boolean prepareReader(Context context) {
        if (context == null) {
            return false;
        }

        setAppContext(context);
        try {
            return prepare(appContext);
        } catch (Exception e) {
            getInstance().logger.error(e);
            return false;
        }
    }

    public ReaderStore getReaderStore() {
        return readerStore;
    }

    public void startDocumentRead(Context context, String databaseId, ProgressCallback onProgress) {
        if (!ParamsValidator.validateDocumentRead(context, databaseId, onProgress, nativeWrapper != null)) return;

        startDbDownload(context, databaseId, onProgress);
    }

    public void processCapture(Context context, CaptureResult captureData, ProcessCallback onComplete) {
        // When validateCapture returns true, native state is released and the call returns without
        // calling onComplete.
        if (ParamsValidator.validateCapture(onComplete, captureData, context)) {
            releaseNativeState();
            return;
        }

        // The capture's error message, or an empty string, becomes the settings' status text
        // before the capture data is reset.
        getSettings().setStatusText(captureData.getErrorMessage() != null ? captureData.getErrorMessage() : "");
        captureData.reset();
        CaptureSettingsHelper.resetCallback(null);

        boolean started = paramsSet;
        CaptureSettingsHelper.getDefaultRecognitionCallback();
        if (!ParamsValidator.validateProcess(context, onComplete, started, null)) {
            releaseNativeState();
            return;
        }

        CaptureSettingsHelper.getDefaultRecognitionCallback();
        ScanParams scanParams = ScanParamsFactory.create(null);

        // Scan parameters that the validator rejects end the call with status 4 and error code 40,
        // without releasing native state.
        if (!ParamsValidator.validateScanParams(context, scanParams, captureData.getCameraId())) {
            onComplete.onCompleted(4, null, new CheckResult(40));
            return;
        }

        try {
            setRecognitionCallback(onComplete);
            // With results already stored, camera index 2 turns on file logging, a running
            // processor refuses with status 4, and any other case restarts, which clears the old
            // results.
            if (!getResultStore().isEmpty()) {
                logEnabled = false;

                int cameraIndex = CaptureSettingsHelper.getCameraIndexForRequest(scanParams);
                if (cameraIndex == 2) {
                    setupFileLogging(true);
                } else if (processor.isEnabled()) {
                    onComplete.onCompleted(4, null, new CheckResult("Already in process"));
                    return;
                } else {
                    restart();
                }
            }
            // These are static fields, so the portrait options stay set for later requests until
            // the next capture replaces them.
            ImageRequestBuilder.livePortrait = captureData.getLivePortrait();
            ImageRequestBuilder.extPortrait = captureData.getExtPortrait();
            Intent camActivityIntent = new Intent(context, CameraPermissionsActivity.class);
            // NEW_TASK is needed because the context may not be an Activity; the permission screen
            // receives the camera id and the CaptureActivity3 class.
            camActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            camActivityIntent.putExtra("cameraID", captureData.getCameraId());
            camActivityIntent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(camActivityIntent);
            // Set only after the screen has started, so a failure above leaves it unchanged.
            paramsSet = true;
        } catch (Exception e) {
            // Any failure releases native state, reports status 4 with the exception, and resets
            // state.
            getInstance().logger.exception(e);
            releaseNativeState();
            onComplete.onCompleted(4, null, new CheckResult(e));
            resetState();
        }
    }

    /**
     * When not ready, this returns without calling callback; when logEnabled is set, it calls back
     * with null and leaves the session unchanged.
     */
    public void startNewSession(SessionStartCallback callback) {
        if (!isReady()) {
            logger.debug("Start new session failed: DocumentReader not init");
            return;
        }

        if (logEnabled) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        // The new id and the cleared results change together under sessionLock, so code holding
        // the same lock sees both changes or neither.
        synchronized (sessionLock) {
            sessionId = UUID.randomUUID();
            if (latestResults != null) {
                latestResults.clear();
            } else latestResults = new DocumentReaderResults();
            latestResults.sessionId = sessionId.toString();
            getInstance().logger.debug("Start new backend session, results cleared");
        }
        logEnabled = false;

        processor.startBackendSession(getSettings(), callback);
        setupFileLogging(false);
    }

    public void startNewPage() {
        if (!isReady()) {
            getInstance().logger.debug("Start new page failed: DocumentReader not init");
            return;
        }
        processor.sendProcessParams(getSettings());
    }

    /**
     * Like startNewSession, but it ignores logEnabled and starts no backend session; the results
     * carry the new id only while a capture session is active. restart clears logEnabled and then
     * calls this.
     */
    public void resetSession() {
        if (!isReady()) {
            getInstance().logger.debug("Start new session failed: DocumentReader not init");
            return;
        }

        synchronized (sessionLock) {
            sessionId = UUID.randomUUID();
            if (latestResults != null) {
                latestResults.clear();
            } else latestResults = new DocumentReaderResults();
            if (CaptureSettingsHelper.isSessionActive())
                latestResults.sessionId = sessionId.toString();
            getInstance().logger.debug("Start new session, results cleared");
        }

        processor.fetchSessionLogFolder(getSettings());
        setupFileLogging(false);
    }

    public void startRfid(Context context, RfidConfig config, RfidCallback callback) {
        startRfidActivity(context, config, callback, null);
    }

    public void startRfidActivity(Context context, RfidConfig config, RfidCallback callback, NfcTagHandler tagCallback) {
        // cropRequested is passed to the validator and is set to true once the RFID screen starts.
        if (!ParamsValidator.validateRfid(context, callback, cropRequested)) return;

        try {
            setRecognitionCallback(callback);
            setupFileLogging(false);
            rfidCallback = callback;

            final Intent rfidActivityIntent = new Intent(context, RfidActivity.class);
            rfidActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With a single-page result store the task is also cleared, so the RFID screen
            // replaces any screens that were open.
            if (getResultStore().isSinglePage()) {
                rfidActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            rfidActivityIntent.putExtra("rfidConfig", config);
            context.startActivity(rfidActivityIntent);
            cropRequested = true;
        } catch (Exception e) {
            getInstance().logger.exception(e);
            callback.onCompleted(4, null, new CheckResult(e));
            resetState();
        }
    }

    public void startRfidDefault(Context context, RfidCallback callback) {
        final RfidConfig config = new RfidConfig();
        startRfid(context, config, callback);
    }

    /** The reader's screen that is showing, kept weakly; null while none is attached. */
    public WeakReference<Activity> activityReference;

    /**
     * A null activity clears the reference instead of wrapping null.
     */
    public void attachActivity(Activity activity) {
        activityReference = activity == null ? null : new WeakReference<>(activity);
    }

    public Reference<Activity> getActivityReference() {
        return activityReference;
    }

    /** Tells the waiting caller that a reader screen stopped with this error (status 4: error). */
    public void showError(Activity activity, int status, CheckResult error) {
        logger.warn("Screen " + activity.getClass().getSimpleName() + " stopped: " + error);
        dispatchResult(status, latestResults, error);
    }

    /** The text of a string resource, in the given locale or else in the context's own. */
    public String getLocalizedString(Context context, Locale locale, int resId) {
        if (locale == null) {
            return context.getString(resId);
        }
        // Works on a copy of the configuration, so the context's own locale stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId);
    }

    /** The caller's listener of the capture's video, kept weakly; null while none is set. */
    public Reference videoListener;
    /** Told when the analysis of a capture ends (see CaptureActivity3.captureCallback). */
    public RecognitionCallback captureCallback;

    public void setCaptureCallback(RecognitionCallback callback) {
        captureCallback = callback;
    }

    /** The capture's scenario is not offered (the caller was told): the reader's screens close. */
    public void onInvalidScenario() {
        finishActivity(appContext);
    }

    /** Deletes the installed database files; false when one of them could not be deleted. */
    public boolean removeDatabase(Context context) {
        // initApplicationPath sets filesPath from the context before removeDbFiles uses it.
        initApplicationPath(context);
        return removeDbFiles(filesPath);
    }

    /**
     * releaseResources and dispose both just close the reader's screens through finishActivity.
     */
    public void releaseResources(Context context) {
        finishActivity(context);
    }

    public void dispose(Context context) {
        finishActivity(context);
    }

}
