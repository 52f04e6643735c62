/*
 * Wraps a ReaderHolder so callers can drive document reading through suspend functions that bridge
 * each callback-based reader call to a coroutine continuation. initialize runs three steps in
 * order: it prepares the database, loads the license asset, then applies the settings of the
 * matching scenario. After that, scan runs camera capture and scanDocument runs an RFID read. Both
 * scan paths route action codes through mapScanResult. buildResult ends every finished scan by
 * releasing the scanners and clearing the scanning flag and delay job that prepareScenario relies
 * on.
 */
package app.documentreader

import android.content.Context
import android.content.res.Resources
import app.navigation.millimetersToDp
import scanui.FaceConfig
import app.scanui.FaceOptions
import app.scanui.LicenseConfig
import app.documentreader2.DocumentReaderConfig
import app.documentreader2.DocumentReaderDatabase
import app.documentreader2.DocumentReaderInit
import app.documentreader2.DocumentType
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.model.onboarding.DocumentReaderResult
import com.ralnevio.documentreader.api.ReaderHolder
import docreader.result.DatabaseInfo
import docreader.result.DocumentReaderResults
import callback.CheckCallback
import callback.ProcessCallback
import callback.ProgressCallback
import callback.ResultListener
import download.DownloadProgress
import rfid.RfidCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min
import capture.CaptureResult
import errors.CheckResult
import org.json.JSONObject
import logging.AppLogger
import java.io.IOException

/**
 * Holds per-scan state in the three mutable fields below, shared between the scan entry points,
 * the delayed reset coroutine and buildResult.
 */
class DocumentReaderManager(
    private val context: Context,
    private val documentReader: ReaderHolder
) {

    private var side: DocumentType? = null

    /**
     * Set true by the delayed reset in prepareScenario and back to false by buildResult; while
     * true, prepareScenario returns without touching the frame config.
     */
    private var scanning: Boolean = false

    /**
     * Non-null while a delayed reset is scheduled, so repeated prepareScenario calls do not launch
     * a second one.
     */
    private var delayJob: Job? = null

    private fun prepareScenario(type: DocumentType) {
        if (scanning) return

        // PASS selects one raw JSON template and every other type selects the other.
        val resourceId =
            if (type == DocumentType.PASS) R.raw.book else R.raw.cp206

        val raw =
            context.resources.openRawResource(resourceId)
                .bufferedReader()
                .use { it.readText() }

        val json = JSONObject(raw)
        // JSONObject getters throw JSONException if the template lacks objects[0].image.size, and
        // that exception leaves scan before capture starts.
        val size =
            json
                .getJSONArray("objects")
                .getJSONObject(0)
                .getJSONObject("image")
                .getJSONObject("size")

        // Display metrics are in pixels; dividing by density gives the screen width in dp.
        val dm = Resources.getSystem().displayMetrics
        val tablet = App.getAppContext().resources.getBoolean(R.bool.is_tablet)
        val widthDp = dm.widthPixels / dm.density
        // Inset is the width beyond what 125 mm spans, e.g. widthDp 400 and millimetersToDp
        // returning 350 give inset 50. A result of 400 or more gives inset 0.
        val inset = widthDp - min(dm.millimetersToDp(125f), widthDp)
        val width =
            (if (tablet) {
                // Tablets get a fixed 568 dp width for every document type.
                568f
            } else {
                // With widthDp 400 and inset 50 this is 400 - 16 - 50 = 334, or 398 for PASS.
                widthDp - 16 - inset + (if (type == DocumentType.PASS) 64 else 0)
            }).toInt()

        // size is the nested object inside the template, so this edits it in place, and the same
        // object is then also stored at the top level.
        size.put("width", width)
        json.put("size", size)

        val store =
            documentReader.getImageStore().toBuilder()

        store.withJsonConfig(json)
        store.applyChanges()

        if (delayJob == null) {
            // Drops the custom frame config again after a short delay
            delayJob =
                CoroutineScope(Dispatchers.Main).launch {
                    delay(3000)

                    val resetStore =
                        documentReader.getImageStore().toBuilder()

                    resetStore.withJsonConfig(null)

                    // Setting scanning here means later prepareScenario calls skip reconfiguration
                    // until buildResult clears it, even though the custom config has just been
                    // removed.
                    scanning = true
                    delayJob = null

                    resetStore.broadcast(context)
                }
        }
    }

    fun cancelDbUpdate() {
        // The boolean from cancelUpdate is only logged, not returned.
        val ok =
            documentReader.cancelUpdate(context)

        AppLogger.info(
            "Canceled DocumentReader db update successful: $ok"
        )
    }

    /**
     * Suspends until DatabaseCallback fires. The result counts as found when the reported
     * DatabaseInfo is non-null. Coroutine cancellation does not stop the check.
     */
    suspend fun getDatabase(
        id: String
    ): DocumentReaderDatabase =
        suspendCoroutine { continuation ->
            documentReader
                .checkDatabaseUpdate(
                    context,
                    id,
                    DatabaseCallback(id, continuation)
                )
        }

    /**
     * Uses the first pending entry whose scenario equals config.scenario to apply reader settings
     * and UI options, then returns. With no match, including an empty list, it throws
     * InitException, which initialize turns into a failed DocumentReaderInit.
     */
    private fun configureScenario(
        config: DocumentReaderConfig
    ) {
        val scenarios =
            documentReader.pendingCallbacks

        for (s in scenarios) {
            if (s.scenario == config.scenario) {
                val settings =
                    documentReader.getSettings()

                settings.faceOptions =
                    buildScanParams(
                        config.checkHologram
                    )
                settings.multipageProcessing =
                    config.multipageProcessing
                settings.scenario =
                    config.scenario
                settings.timeoutFromFirstDocType =
                    config.timeoutFromFirstDocType
                settings.enabled = true

                val result =
                    documentReader.getResultStore().toBuilder()

                result.withShowCloseButton(
                    config.showCloseButton
                )
                result.withShowSkipNextPageButton(
                    config.showSkipNextPageButton
                )
                // The first applyChanges commits the buttons and the 60 timeout. The page count of
                // 1 set afterwards needs the second applyChanges on the same builder.
                result.withTimeout(60)
                    .applyChanges()

                result.withPageCount(1)
                result.applyChanges()

                val store =
                    documentReader.getImageStore().toBuilder()

                store.withResultText(
                    config.cameraFrameActiveColorHex
                )
                store.withSubtitleText(
                    config.cameraFrameDefaultColorHex
                )
                store.withShowProgress(
                    config.showNextPageAnimation
                )
                store.withLoadingText(
                    config.visualsColorHex
                )
                store.withBarWidth(
                    config.statusTextSize
                )
                store.withInnerRadius(
                    config.statusPositionMultiplier
                )
                store.withIconSize(
                    config.resultStatusTextSize
                )
                // Outer radius is fixed and does not come from the config.
                store.withOuterRadius(1.5f)
                store.applyChanges()

                return
            }
        }

        throw InitException(
            "The given scenario " +
                    "${config.scenario} is not supported based on the core " +
                    "capabilities and the specified license."
        )
    }

    // Maps the action code reported by the scan callback to a result; null keeps the scan running
    private fun mapScanResult(
        action: Int,
        results: DocumentReaderResults?,
        error: CheckResult?
    ): DocumentReaderResult? =
        when (action) {
            // Action 0 gives a successful result with the default message.
            0 -> {
                buildResult(results)
            }

            // Action 6 ends the scan as unsuccessful with a timeout message.
            6 -> {
                buildResult(
                    results,
                    false,
                    "Document scan reached timeout"
                )
            }

            // Action 2 may return null, which leaves the scan running.
            2 -> {
                handleScanPageResult(results)
            }

            3 -> {
                buildResult(
                    results,
                    false,
                    "Document scan was canceled"
                )
            }

            // The error's text is used when present; otherwise a generic message is used.
            4 -> {
                buildResult(results, false, error?.toString() ?: "Error while scanning document")
            }

            else -> {
                // For any other code, the null result means the callback does not resume the
                // caller.
                null
            }
        }

    private fun handleScanPageResult(
        results: DocumentReaderResults?
    ): DocumentReaderResult? {
        // When the first detected document type is not the one hasImageField checks for, the scan
        // goes on with progress shown.
        val hasImage =
            hasImageField(results)

        if (hasImage) {
            return buildResult(results)
        }

        enableRetry()
        return null
    }

    /**
     * Only InitException is caught and converted. Any other exception, including coroutine
     * cancellation during prepareDatabase, propagates to the caller.
     */
    suspend fun initialize(
        config: DocumentReaderConfig
    ): DocumentReaderInit =
        try {
            val id = config.databaseId
            prepareDatabase(id)
            loadLicense()
            configureScenario(config)

            AppLogger
                .info(
                    "Successfully initialized document reader"
                )
            DocumentReaderInit(
                true,
                "Successfully initialized document reader"
            )
        } catch (e: InitException) {
            AppLogger
                .error(
                    "Failed to initialize document reader: " +
                            e.message
                )

            DocumentReaderInit(
                false,
                e.message ?: "Failed to initialize document reader"
            )
        }

    /**
     * Reads the license asset into memory and hands the bytes to runScenario. InitCallback then
     * decides whether the continuation resumes normally or with InitException.
     */
    private suspend fun loadLicense() =
        suspendCoroutine<Unit> { continuation ->
            try {
                val licenseData =
                    context.assets.open(
                        "regula.license"
                    )

                // The buffer is sized from available() and filled by a single read call.
                val licenseBytes = ByteArray(
                    licenseData.available()
                )

                licenseData.read(licenseBytes)

                documentReader.runScenario(
                    context,
                    LicenseConfig(licenseBytes),
                    InitCallback(continuation)
                )
            } catch (
                e: IOException
            ) {
                // Both a missing asset and a failed read surface as the same InitException
                // message.
                continuation.resumeWithException(
                    InitException(
                        "regula.license not found in assets"
                    )
                )
            }
        }

    /**
     * Returns true only when the first reported doc type equals 11. Null results, null docTypes or
     * an empty list give false.
     */
    private fun hasImageField(
        results: DocumentReaderResults?
    ): Boolean =
        results?.docTypes
            ?.firstOrNull()
            ?.let {
                it.type == 11
            } ?: false

    /**
     * Cancellable so that cancelling the awaiting coroutine also calls cancelDbUpdate to stop the
     * running update. PrepareCallback resumes it on completion.
     */
    private suspend fun prepareDatabase(
        id: String
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        continuation.invokeOnCancellation {
            cancelDbUpdate()
        }

        documentReader
            .startDocumentRead(
                context,
                id,
                PrepareCallback(
                    continuation
                )
            )
    }

    /**
     * Returns the reader's removal result and logs it.
     */
    fun removeDatabase(): Boolean {
        val ok =
            documentReader.removeDatabase(context)

        AppLogger
            .info(
                "Remove DocumentReader database successful: $ok"
            )

        return ok
    }

    private fun buildScanParams(
        checkHologram: Boolean
    ): FaceOptions {
        val processParams = FaceOptions.defaultParams()
        val faceConfig = FaceConfig.defaultParams()
        // defaultParams may return null for FaceConfig. In that case showFace is not set, but the
        // null is still assigned to processParams.
        faceConfig?.showFace = checkHologram
        processParams.faceConfig = faceConfig
        return processParams
    }

    /**
     * Switches the progress display on in the image store when a scanned page did not qualify,
     * before scanning continues.
     */
    private fun enableRetry() {
        val store =
            documentReader.getImageStore().toBuilder()

        store.withShowProgress(true)
        store.applyChanges()
    }

    /**
     * Records the side, adjusts the frame template, then starts capture with the scenario that
     * configureScenario stored in the reader settings. It suspends until mapScanResult produces a
     * non-null result.
     */
    suspend fun scan(
        type: DocumentType
    ): DocumentReaderResult =
        suspendCoroutine { continuation ->
            side = type
            prepareScenario(type)

            val request =
                CaptureResult.Builder(
                    documentReader.getSettings().scenario
                ).build()

            documentReader.processCapture(
                context,
                request,
                object : ProcessCallback {
                    override fun onCompleted(action: Int, results: DocumentReaderResults?, error: CheckResult?) {
                        val result = mapScanResult(action, results, error)
                        if (result != null) {
                            // Intermediate callbacks that map to null are ignored, so only a
                            // terminal action resumes the caller.
                            continuation.resume(result)
                        }
                    }
                }
            )
        }

    /**
     * RFID counterpart of scan, using the same action-code mapping and resume rule.
     */
    suspend fun scanDocument(): DocumentReaderResult =
        suspendCoroutine { continuation ->
            documentReader
                .startRfidDefault(
                    context,
                    object : RfidCallback {
                        override fun onCompleted(action: Int, results: DocumentReaderResults?, error: CheckResult?) {
                            val result = mapScanResult(action, results, error)
                            if (result != null) {
                                continuation.resume(result)
                            }
                        }
                    }
                )
        }

    fun stopVisualScanner() {
        AppLogger.info(
            "Stop document reader visual scanner"
        )
        documentReader.releaseResources(context)
    }

    fun stopRfidScanner() {
        AppLogger.info(
            "Stop document reader RFID scanner"
        )
        documentReader
            .dispose(context)
    }

    /**
     * Releases both the visual and RFID scanner whichever path produced the result, and resets the
     * scan state so the next scan reconfigures the frame.
     */
    private fun buildResult(
        results: DocumentReaderResults?,
        success: Boolean = true,
        message: String = "Successfully processed document"
    ): DocumentReaderResult {
        AppLogger.info(
            "DocumentReader scan successful: $success, message: $message"
        )
        stopVisualScanner()
        stopRfidScanner()

        // Cancelling the pending reset keeps it from setting scanning to true after this scan has
        // ended.
        delayJob?.cancel()
        delayJob = null
        scanning = false

        val options =
            documentReader.getSettings()
        // The current reader settings are attached to the result. A missing results object yields
        // an empty transaction id.
        return DocumentReaderResult(
            success,
            message,
            options,
            results?.transactionId
                ?: ""
        )
    }

    /**
     * Carries the failure message that initialize reports back in DocumentReaderInit.
     */
    class InitException(message: String) : Exception(message)

    class DatabaseCallback(
        private val id: String,
        private val continuation: kotlin.coroutines.Continuation<DocumentReaderDatabase>
    ) : ResultListener {
        /**
         * Always resumes normally; a missing database is reported through the false flag, not as
         * an exception.
         */
        override fun onResult(databaseInfo: DatabaseInfo?) {
            val message =
                "Got database: ${databaseInfo != null}, for id: $id"

            AppLogger.info(message)

            continuation.resume(
                DocumentReaderDatabase(
                    databaseInfo != null,
                    message,
                    databaseInfo
                )
            )
        }
    }

    class InitCallback(private val continuation: kotlin.coroutines.Continuation<Unit>) : CheckCallback {
        override fun onInitCompleted(success: Boolean, error: CheckResult?) {
            // A reported error takes precedence over the success flag.
            if (error != null) {
                continuation.resumeWithException(
                    InitException(
                        error.message.toString()
                    )
                )
            } else {
                if (success) {
                    AppLogger.info("Successfully initialized DocumentReader")
                    continuation.resume(Unit)
                } else {
                    continuation.resumeWithException(
                        InitException("Initialization of DocumentReader failed")
                    )
                }
            }
        }
    }

    class PrepareCallback(private val continuation: CancellableContinuation<Unit>) : ProgressCallback() {
        /**
         * The decision flag is ignored; only the presence of an error decides between failure and
         * success.
         */
        override fun onComplete(decision: Boolean, error: CheckResult?) {
            if (error != null) {
                continuation.resumeWithException(
                    InitException(
                        error.message.toString()
                    )
                )
            } else {
                AppLogger.info("Successfully prepared database")
                continuation.resume(Unit)
            }
        }

        /**
         * Download progress is not reported to the caller.
         */
        override fun onProgressChanged(progress: DownloadProgress) {
        }
    }

    companion object
}
