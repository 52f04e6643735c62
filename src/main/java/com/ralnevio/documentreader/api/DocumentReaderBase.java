/*
 * Sets up and runs a document-reader session. Initialization sets storage paths and migrates old
 * database files on a background thread, then creates the native core and installs its database.
 * It then runs a license task that fills the shared ReaderHolder and completes the stored init
 * callback. Recognition entry points check input through ParamsValidator and hand bitmaps, frames
 * or image arrays to the shared DocumentProcessor, some first refusing to start while it is busy.
 * Session state is torn down together by resetState: the result callback, the NFC transceiver
 * fields, file logging and the replaced uncaught-exception handler. Database downloads reuse the
 * same native-core setup before a DatabaseDownloader starts.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import callback.CheckCallback;
import callback.CompletionCallback;
import callback.ProcessCallback;
import callback.ProgressCallback;
import callback.ResultListener;

import app.scan.check.CheckDispatcher;

import com.ralnevio.documentreader.api.internal.utils.BitmapFileUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import compat.ExecutorCompat;

import app.scanui.DatabaseSource;
import app.scanui.LicenseConfig;

import core.ReaderBase;

import download.DownloadProgress;

import errors.CheckResult;

import session.payload.CameraImageConfig;
import session.payload.ImageRequestBuilder;
import session.payload.OneShotParams;
import session.payload.PlainParams;

import docreader.result.CoreInfo;
import docreader.result.DatabaseInfo;
import docreader.result.DocumentReaderResults;

import rfid.EventListener;
import rfid.NfcTagHandler;

import support.DataPaths;
import support.LogFormatter;
import support.LogSetup;
import support.UncaughtHandler;

import validation.ParamsValidator;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public abstract class DocumentReaderBase extends ReaderBase implements ReaderApi {
    /**
     * Holds the callback of the init in progress; while it is non-null, a further initialize call
     * only replaces it instead of starting a second chain, and the license task reports to
     * whatever it holds at that moment, then clears it.
     */
    public CheckCallback initCompletion;
    /**
     * Passed to ParamsValidator.checkCropParams before manual crop starts; resetState sets it back
     * to false.
     */
    public boolean paramsSet;
    public WeakReference contextRef;
    public ExpiryInfo results;
    public LicenseStatus metadata;
    /**
     * The three root folders are filled by initApplicationPath, each only while still null, so the
     * first context that sets them decides them for the object's lifetime.
     */
    public String externalPath;
    public String filesPath;
    public String videoPath;
    public boolean cropRequested;
    /**
     * Results the manual crop flow and dispatchLatestResult work on; startManualCrop refuses to
     * open the crop screen while this is null.
     */
    public DocumentReaderResults latestResults;
    /**
     * Callback of the current session; finishWithResult reads it before resetState nulls it, and
     * dispatchResult sends to it.
     */
    public ProcessCallback recognitionCallback;
    public View.OnClickListener clickListener;
    /**
     * Its nfcTag and eventListener hold the tag and listener of one RFID read; they are nulled
     * when that read completes or when clearTransceiver runs.
     */
    public UniversalDataTransceiver transceiver;
    public UUID sessionId;
    // DocumentProcessor 생성
    public final DocumentProcessor processor = new DocumentProcessor();
    /**
     * The downloader currently running, if any; both download paths set it before starting and
     * null it in the result handler or when setup throws.
     */
    public DatabaseDownloader nativeWrapper;
    public boolean logEnabled;
    /**
     * Set by setupFileLogging; closeFileLogging closes the handler and nulls logFile so the next
     * setup chooses a file again.
     */
    public FileHandler fileLogHandler;
    public File logFile;

    /**
     * Reports whether the native core is ready; error is null on success, including the shortcut
     * taken when the core already exists.
     */
    public interface ResultCallback {
        void onReady(boolean success, CheckResult error);
    }

    /**
     * Needs externalPath and filesPath from initApplicationPath, which prepareInitializationAsync
     * runs just before this.
     */
    public void migrateDataFiles(Context context) {
        logger.log("performMigration");
        File externalDb = new File(this.externalPath + "/db.dat");
        File internalDb = new File(this.filesPath + "/db.dat");
        // The database moves from external to internal storage only when no internal copy exists,
        // so an existing internal db.dat is never replaced by the external one.
        if (externalDb.exists() && !internalDb.exists()) {
            BitmapFileUtils.moveFile(this.externalPath, "db.dat", this.filesPath);
        }

        // resource.dat and the db folder under filesPath are removed on every call, whether or not
        // a move happened.
        BitmapFileUtils.deleteFile(this.filesPath + "/resource.dat");
        String dbDirPath = this.filesPath + "/db";
        File dbDir = new File(dbDirPath);
        if (dbDir.isDirectory() && dbDir.exists()) {
            BitmapFileUtils.deleteRecursively(dbDirPath);
        }

    }

    /**
     * When the processor is busy, the callback gets status 4 with an error and false is returned
     * so the caller stops; otherwise prepareRecognition runs and the caller may proceed.
     */
    public boolean canStartRecognition(ProcessCallback callback) {
        if (this.processor.isEnabled()) {
            String e = "Recognition already in process";
            callback.onCompleted(4, null, new CheckResult(e));
            return false;
        }
        prepareRecognition();
        return true;
    }

    /**
     이 메소드는 파라미터로 전달받은 리스너인 action을 디폴트로 메인스레드에서 호출함.

     @param action 백그라운드 초기화 작업이 끝난 후 호출되는 리스너
     */
    public void prepareInitializationAsync(Context context, final Runnable action) {
        logger.log("prepareInitialization");
        // 무조건 백그라운드 스레드로 넘겨서 파일 마이그레이션 및 초기화 작업 실행
        Executors.newSingleThreadExecutor().execute(() -> {
            initApplicationPath(context);
            migrateDataFiles(context);
            DataPaths.setVideoPath(videoPath);
            ExecutorCompat.getMainExecutor(context).execute(action);
        });
    }

    /**
     * When CaptureSettingsHelper reports no support, params are released and the method leaves by
     * an exception, so the processor never receives them.
     */
    public final void recognizeBitmapInternal(Bitmap srcBitmap, OneShotParams params, ProcessCallback callback) {
        if (CaptureSettingsHelper.isNotSupported()) {
            params.release();
            CaptureSettingsHelper.getDefaultRecognitionCallback();
            throw null;
        }
        processor.recognizeBitmap(12104, srcBitmap, params, callback);
    }

    /**
     * Input validation runs before the busy check, so bad input is rejected even while another
     * recognition runs; after a busy rejection the callback has already been told by
     * canStartRecognition.
     */
    public void recognizeBitmap(Bitmap srcBitmap, OneShotParams params, ProcessCallback callback) {
        CaptureSettingsHelper.getDefaultRecognitionCallback();
        if (!ParamsValidator.checkBitmapParams(callback, null, srcBitmap, params)) {
            return;
        }
        if (!canStartRecognition(callback)) {
            return;
        }
        recognizeBitmapInternal(srcBitmap, params, callback);
    }

    public void recognizeImages(CoreImageData[] images, CameraImageConfig config, ProcessCallback callback) {
        if (!ParamsValidator.checkInput(callback, images, config)) return;
        // The call's image config is combined with the shared settings from ReaderHolder into
        // one-shot parameters.
        OneShotParams params = new OneShotParams(config, ReaderHolder.getInstance().getSettings());
        processor.recognizeCoreImageData(12104, images, params, callback);
    }

    /**
     * Returns false for rejected input, otherwise whatever processor.recognizeBitmap returns; it
     * passes a different mode number from the synchronous bitmap paths.
     */
    public boolean recognizeBitmapAsync(Bitmap srcBitmap, CameraImageConfig config, ProcessCallback callback) {
        if (!ParamsValidator.checkInput(callback, srcBitmap, config)) {
            return false;
        }
        OneShotParams params = new OneShotParams(config, ReaderHolder.getInstance().getSettings());
        return processor.recognizeBitmap(12101, srcBitmap, params, callback);
    }

    /**
     * Same flow as recognizeBitmap, with the busy check written inline; a busy processor yields
     * status 4 and "Recognition already in process".
     */
    public void recognizeBitmapChecked(Bitmap bitmap, OneShotParams params, ProcessCallback callback) {
        CaptureSettingsHelper.getDefaultRecognitionCallback();
        if (!ParamsValidator.checkBitmapParams(callback, null, bitmap, params)) {
            return;
        }
        if (processor.isEnabled()) {
            String e = "Recognition already in process";
            callback.onCompleted(4, null, new CheckResult(e));
            return;
        }

        prepareRecognition();
        recognizeBitmapInternal(bitmap, params, callback);
    }

    public void recognizeFrame(byte[] data, CameraImageConfig config, ProcessCallback callback) {
        if (!ParamsValidator.checkInput(callback, data, config)) {
            return;
        }
        // Frames go to the processor with the raw config, without building parameters from the
        // shared settings.
        processor.recognizeFrame(data, config, callback);
    }

    public void recognizeImagesVideo(CoreImageData[] images, CameraImageConfig config, ProcessCallback callback) {
        if (!ParamsValidator.checkInput(callback, images, config)) return;
        // Uses PlainParams rather than OneShotParams, with the same mode number as
        // recognizeBitmapAsync.
        PlainParams params = new PlainParams(config, ReaderHolder.getInstance().getSettings());
        processor.recognizeCoreImageData(12101, images, params, callback);
    }

    public void setRecognitionCallback(ProcessCallback callback) {
        this.recognitionCallback = callback;
    }

    public boolean removeDbFiles(String storagePath) {
        // The && chain short-circuits: if one delete returns false, the later paths are not tried
        // and the method returns false, so true means all four calls succeeded in order.
        return BitmapFileUtils.deleteFile(storagePath + "/temp/db.dat")
                && BitmapFileUtils.deleteFile(storagePath + "/update/db.dat")
                && BitmapFileUtils.deleteFile(storagePath + "/db.dat")
                && BitmapFileUtils.deleteFile(storagePath + "/resource.dat");
    }

    public void setupFileLogging(boolean forVideo) {
        // Any previous handler is closed first, which also nulls logFile so a file is chosen again
        // below.
        closeFileLogging();
        // logToFile is a boxed Boolean; the null check keeps an unset option from being unboxed.
        if (this.getConfig().logToFile != null && this.getConfig().logToFile) {
            if (logFile == null) {
                // Video sessions get a new timestamped file under externalPath/tmp, named like
                // android_log_yyyy-MM-dd_HH-mm-ss.txt; other sessions share one android_log.txt
                // under the configured logPath.
                if (forVideo) {
                    File tmpDir = new File(this.externalPath + "/tmp");
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs();
                    }

                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                    String date = dateFormat.format(new Date(System.currentTimeMillis()));
                    logFile = new File(tmpDir, "android_log_" + date + ".txt");
                } else {
                    logFile = new File(this.getConfig().logPath, "android_log.txt");
                }
            }

            try {
                // Installs UncaughtHandler as the default handler; restoreDefaultExceptionHandler
                // later puts back the handler it wraps.
                Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
                Logger globalLogger = LogManager.getLogManager().getLogger("");
                // 15728640 bytes is 15 × 1024 × 1024; with one file and append on, FileHandler
                // keeps a single file that grows across sessions up to that limit.
                int fileSizeLimit = 15728640;
                int fileCount = 1;
                boolean append = true;
                FileHandler fileHandler = new FileHandler(logFile.getAbsolutePath(), fileSizeLimit, fileCount, append);
                fileLogHandler = fileHandler;
                fileHandler.setFormatter(new LogFormatter());
                globalLogger.addHandler(fileHandler);
                logger.setLogger(globalLogger);
                // Once the file handler is attached to the root logger, console output is turned
                // off and LogSetup is pointed at the same logger.
                logger.consoleOutput = false;
                LogSetup.setLogger(logger);
            } catch (IOException e) {
                // A failure to open the file is only logged; the session continues and the
                // exception handler set above stays in place.
                LogSetup.logException(e);
            }
        }

    }

    public void startManualCrop(Context context, ProcessCallback callback) {
        if (!ParamsValidator.checkCropParams(context, callback, paramsSet)) {
            return;
        }
        // Rejections below are posted to the main looper so the callback always runs on the main
        // thread, each with status 4 and code 500.
        Handler handler = new Handler(Looper.getMainLooper());
        if (!ReaderHolder.getInstance().getSettings().isManualCropEnabled()) {
            handler.post(() -> {
                String message = "ManualCrop setting is not turn on in the processParams";
                callback.onCompleted(4, null, new CheckResult(500, message));
            });
            return;
        }
        if (latestResults == null) {
            handler.post(() -> {
                String message = "Latest document reader results are empty";
                callback.onCompleted(4, null, new CheckResult(500, message));
            });
            return;
        }
        try {
            // The callback is stored before the crop screen starts so that finishWithResult can
            // later deliver its result.
            setRecognitionCallback(callback);
            setupFileLogging(false);

            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            // On failure the error is posted to the callback and resetState undoes the stored
            // callback and file logging.
            logger.logError(e);
            handler.post(() -> callback.onCompleted(4, null, new CheckResult(e)));
            resetState();
        }
    }

    public void startNfcReading(IUniversalNfcTag nfcTag, EventListener callback, NfcTagHandler tagHandler) {
        // Tag and listener are stored before the busy check; when the processor is busy no read
        // starts.
        transceiver.eventListener = callback;
        transceiver.nfcTag = nfcTag;
        if (processor.isEnabled()) return;
        // The shared failure flag is cleared before each read so an earlier tag failure does not
        // carry over.
        NfcSessionState.tagReadFailed = false;
        // On completion the result is forwarded when a listener exists, then the transceiver drops
        // tag and listener.
        processor.readRfid(nfcTag, (status, results, error) -> {
            if (callback != null) {
                callback.onCompleted(status, results, error);
            }
            transceiver.nfcTag = null;
            transceiver.eventListener = null;
        });
    }

    public final void restoreDefaultExceptionHandler() {
        // Only a handler installed as UncaughtHandler is undone; any other default handler, or one
        // whose previous handler is null, is left in place.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler instanceof UncaughtHandler) {
            Thread.UncaughtExceptionHandler original = ((UncaughtHandler) defaultHandler).getPreviousHandler();
            if (original != null) {
                Thread.setDefaultUncaughtExceptionHandler(original);
            }
        }
    }

    public void resetState() {
        // Clears the callback, click listener, NFC fields, crop flags and file logging, then
        // restores the exception handler installed by setupFileLogging.
        this.recognitionCallback = null;
        this.clickListener = null;
        this.clearTransceiver();
        this.paramsSet = false;
        this.cropRequested = false;
        this.closeFileLogging();
        this.restoreDefaultExceptionHandler();
    }

    public void clearTransceiver() {
        // Tolerates a missing transceiver; otherwise drops the tag and listener of the last read.
        if (transceiver == null) return;
        transceiver.nfcTag = null;
        transceiver.eventListener = null;
    }

    public void initNativeWrapperAsync(Context context, DatabaseSource config, ResultCallback callback) {
        // 컨텍스트가 없다면 에러처리
        if (context == null) {
            String message = "Context cannot be null";
            callback.onReady(false, new CheckResult(message));
            return;
        }

        // 이미 초기화가 되었다면 바로 callback 호출
        if (CoreWrapper.getInstance() != null) {
            callback.onReady(true, null);
            return;
        }

        // 경로 초기화 및 CoreWrapper 초기화 수행
        try {
            // Paths, core creation and core parameters run on the caller's thread; if any throws,
            // the error is reported and nothing is scheduled.
            initApplicationPath(context);
            CoreWrapper.initialize();
            applyCoreParams(ReaderHolder.getInstance().getSettings().getCoreParams());
        } catch (Exception e) {
            logger.logError(e);
            callback.onReady(false, new CheckResult(e));
            return;
        }

        // 백그라운드 스레드에서 CoreWrapper 생성 작업 수행
        Executors.newSingleThreadExecutor().execute(() -> {
            String path = this.filesPath;
            DatabaseInstaller.install(context, path, config);
            // Success is judged only by whether an instance exists after install; if none does,
            // the callback gets false with code 0 and "Cannot create native wrapper".
            boolean success = CoreWrapper.getInstance() != null;

            // 메인스레드에서 callback 실행
            ExecutorCompat.getMainExecutor(context).execute(() ->
                    callback.onReady(success, success ? null : new CheckResult(0, "Cannot create native wrapper")));
        });
    }

    public void releaseNativeState() {
        // Drops the static portrait and result buffers held by ImageRequestBuilder and resets the
        // capture callback.
        ImageRequestBuilder.livePortrait = null;
        ImageRequestBuilder.extPortrait = null;
        ImageRequestBuilder.resultBytes = null;
        CaptureSettingsHelper.resetCallback(null);
    }

    public void closeFileLogging() {
        // Returns early when no handler was opened; otherwise both loggers are detached before the
        // handler closes, so no record goes to a closed file.
        if (fileLogHandler == null) return;
        logger.setLogger(null);
        LogSetup.setLogger(null);
        fileLogHandler.close();
        logFile = null;
    }

    public void finishWithResult(Activity scanningActivity, int status, DocumentReaderResults results, CheckResult error) {
        // The callback is read before resetState clears it; swapping these lines would deliver the
        // result to null.
        ProcessCallback callback = recognitionCallback;
        resetState();
        dispatchToCallback(callback, status, results, error);
        scanningActivity.finish();
    }

    public void finishActivityWithResult(Activity scanningActivity, int status, CheckResult error) {
        finishWithResult(scanningActivity, status, latestResults, error);
    }

    public void finishActivity(Context context) {
        // setPackage limits the broadcast to this app's own package; session state is reset right
        // after sending.
        Intent intent = new Intent("finishActivity");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        resetState();
    }

    public void initApplicationPath(Context context) {
        logger.log("initApplicationPath");
        // Example: with no prior calls, externalPath becomes ReaderData under the external files
        // dir and filesPath ReaderData under the internal one; a later call with another context
        // changes neither.
        if (externalPath == null) {
            externalPath = new File(context.getExternalFilesDir(null), "ReaderData").getPath();
        }
        if (filesPath == null) {
            filesPath = new File(context.getFilesDir(), "ReaderData").getPath();
        }
        if (videoPath == null) {
            videoPath = new File(context.getFilesDir(), "ProcessingVideo").getPath();
        }
    }

    /**
     * Sends to the stored session callback, leaving it in place unless the status triggers a
     * reset.
     */
    public void dispatchResult(int status, DocumentReaderResults results, CheckResult error) {
        dispatchToCallback(recognitionCallback, status, results, error);
    }

    public void dispatchLatestResult(int status, CheckResult error) {
        dispatchResult(status, latestResults, error);
    }

    public void dispatchToCallback(ProcessCallback callback, int status, DocumentReaderResults results, CheckResult error) {
        // For statuses 3 and 6 the session is reset before the callback runs, so the callback sees
        // the state already cleared; other statuses keep the session open for more results.
        if (status == 3 || status == 6) {
            resetState();
        }
        if (callback != null) {
            callback.onCompleted(status, results, error);
        }
    }

    public void initNativeWrapper(Context context, String config, final ResultListener listener) {
        // Both failure branches give the listener null; on success a forced-check download runs
        // for config and the listener gets the parsed DatabaseInfo, or null when the download
        // fails or returns no info.
        initNativeWrapperAsync(context, null, (success, error) -> {
            if (error != null) {
                listener.onResult(null);
            } else if (!success) {
                listener.onResult(null);
            } else {
                try {
                    DatabaseDownloader _nativeWrapper = new DatabaseDownloader.DownloaderBuilder()
                            .setForceCheck(true)
                            .build();
                    nativeWrapper = _nativeWrapper;
                    _nativeWrapper.download(context, config, new DatabaseDownloader.DownloadListener() {
                        @Override
                        public void onProgress(DownloadProgress progress) {
                        }

                        @Override
                        public void onResult(boolean success, String info, CheckResult error) {
                            nativeWrapper = null;
                            DatabaseInfo result = null;
                            if (success && info != null) result = DatabaseInfo.fromString(info);
                            DatabaseInfo finalResult = result;
                            // The result is posted to the main looper so the listener runs on the
                            // main thread.
                            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(finalResult));
                        }
                    });
                } catch (Exception e) {
                    nativeWrapper = null;
                    listener.onResult(null);
                }

            }
        });
    }

    public void startDbDownload(Context context, String databaseId, final CompletionCallback callback) {
        // Setup failures go straight to callback with success false; the error from
        // initNativeWrapperAsync is passed on unchanged.
        initNativeWrapperAsync(context, null, new ResultCallback() {
            public void onReady(boolean success, CheckResult error) {
                if (error != null) {
                    callback.onComplete(false, error);
                } else if (!success) {
                    callback.onComplete(false, new CheckResult(500, "Native wrapper is not ready"));
                } else {
                    try {
                        String storagePath = filesPath;
                        String licenseDir = externalPath;
                        // The downloader stores into filesPath and takes externalPath as its id
                        // value.
                        nativeWrapper = (new DatabaseDownloader.DownloaderBuilder()).setStoragePath(storagePath).setSdkId(licenseDir).build();
                        // A fixed pool of five threads with a five-slot queue handles progress
                        // events, so progress reaches the callback on pool threads and not
                        // necessarily in arrival order.
                        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(5));
                        nativeWrapper.download(context, databaseId, new DatabaseDownloader.DownloadListener() {
                            public void onProgress(DownloadProgress progress) {
                                executor.submit(() -> DocumentReaderBase.this.onProgress(callback, progress));
                            }

                            public void onResult(boolean success, String info, CheckResult error) {
                                // The field is cleared first so it no longer refers to a finished
                                // downloader; the outcome goes through onDbPrepared to the main
                                // thread.
                                nativeWrapper = null;
                                onDbPrepared(callback, success, error);
                            }
                        });
                    } catch (Exception e) {
                        nativeWrapper = null;
                        callback.onComplete(false, new CheckResult(500, "Cannot start DbDownloadService"));
                    }

                }
            }
        });
    }

    public final void onProgress(CompletionCallback callback, DownloadProgress msg) {
        // Every event is logged, but only callbacks that also implement ProgressCallback receive
        // the progress object; a plain CompletionCallback gets just the final result.
        String info = "Progress: " + msg.getProgress();
        logger.log(info);

        if (callback instanceof ProgressCallback) {
            ((ProgressCallback) callback).onProgressChanged(msg);
        }

    }

    public final void onDbPrepared(CompletionCallback callback, boolean success, CheckResult error) {
        String info = "Prepare db completed: " + success + ", error: " + error;
        logger.log(info);

        // The final result is posted to the main looper regardless of the download thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(success, error));
    }

    public DocumentReaderBase() {
    }

    /**
     에러가 발생하면 전달되는 completion 리스너를 호출

     @param completion API 초기화가 끝났을 때 호출되는 리스너
     */
    public void initialize(Context context, DatabaseSource config, CheckCallback completion) {
        // A null completion is only logged, as there is nowhere to report; an already initialized
        // reader reports code 500 together with the current isInitialized() value.
        if (completion == null) {
            logger.log("===IDocumentReaderInitCompletion is null===");
        } else if (isInitialized()) {
            logger.log("===Document Reader initialized already===");
            String errorMsg = "Document Reader initialized already";
            completion.onInitCompleted(isInitialized(), new CheckResult(500, errorMsg));
        } else {
            logger.log("===Document Reader init started===");
            // Null context or config is rejected with code 400 before any state is touched.
            if (context == null) {
                logger.log("Context passed is null, exiting");
                String errorMsg = "Context passed is null";
                completion.onInitCompleted(isInitialized(), new CheckResult(400, errorMsg));
            } else if (config == null) {
                logger.log("Config passed is null, exiting");
                String errorMsg = "Config passed is null";
                completion.onInitCompleted(isInitialized(), new CheckResult(400, errorMsg));
            } else {
                // The failure branches below call the completion captured here, while a successful
                // license run reports to whatever initCompletion holds at that time.
                boolean wasAlreadyInitializing = this.initCompletion != null;
                this.initCompletion = completion;
                if (wasAlreadyInitializing) {
                    // 이미 initialization이 진행 되고있다는 것이기 때문에 여기서 멈춤.
                } else {
                    // Order is paths and migration on a background thread, native core setup from
                    // the main thread, then the license task on another background thread.
                    prepareInitializationAsync(context, () -> {
                        initNativeWrapperAsync(context, config, (success, error) -> {
                            logger.log("completed prepareInitialization");
                            if (error != null) {
                                completion.onInitCompleted(false, new CheckResult(0, "Cannot create native wrapper"));
                            } else if (!success) {
                                completion.onInitCompleted(false, new CheckResult(500, "Native wrapper is not ready"));
                            } else if (config instanceof LicenseConfig && ((LicenseConfig) config).getLicense() == null) {
                                logger.log("Result_License passed is null, exiting");
                                String errorMsg = "License passed is null";
                                completion.onInitCompleted(isInitialized(), new CheckResult(400, errorMsg));
                            } else {
                                Executors.newSingleThreadExecutor().execute(new LicenseInitTask(context, config, new LicenseInitTask.InitCallback() {
                                    public void onScenarioLoaded(List var1) {
                                        // Scenario items from the license task are appended to the
                                        // shared pending list in ReaderHolder.
                                        ReaderHolder.getInstance().pendingCallbacks.addAll(var1);
                                    }

                                    public void onInitialized(ExpiryInfo info, LicenseStatus status, CoreInfo state) {
                                        // Only non-null values overwrite ReaderHolder's fields, so
                                        // a missing part keeps what was there before.
                                        if (info != null) {
                                            ReaderHolder.getInstance().results = info;
                                        }

                                        if (status != null) {
                                            ReaderHolder.getInstance().metadata = status;
                                        }

                                        if (state != null) {
                                            ReaderHolder.getInstance().scanState = state;
                                        }

                                        // With a null status the dispatch uses code -1 and message
                                        // "unknown".
                                        int errorCode = -1;
                                        String message = "unknown";
                                        if (status != null) {
                                            errorCode = status.getErrorCode();
                                            message = status.getMessage();
                                        }

                                        CheckDispatcher.dispatchCheck(errorCode, message, initCompletion);
                                        // Clearing after dispatch lets a later initialize call
                                        // start a new chain.
                                        initCompletion = null;
                                    }

                                    public void onTransceiverReady(UniversalDataTransceiver transceiver) {
                                        // The transceiver built by the license task is published
                                        // on ReaderHolder, not on this object's transceiver field.
                                        ReaderHolder.getInstance().transceiver = transceiver;
                                    }
                                }));
                            }
                        });
                    });
                }
            }
        }
    }
}
