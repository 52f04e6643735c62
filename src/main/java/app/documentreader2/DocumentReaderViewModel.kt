/*
 * Relays document-reader requests to DocumentReaderManager and returns each outcome as a
 * JavaScript snippet. Each asynchronous action launches a coroutine in the supplied scope and
 * waits for the manager. It then serializes the result with Gson, wraps the JSON in a script from
 * WebCallScripts.OnboardingScripts and publishes it through evaluateJsCodeEvent, paired with a
 * timestamp. Initialization also raises isDoingActions while the manager works. isReady and the
 * stop methods call the manager directly, with no coroutine and no emitted script.
 */
package app.documentreader2

import androidx.lifecycle.MutableLiveData
import app.documentreader.DocumentReaderManager
import app.webscripts.WebCallScripts
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DocumentReaderViewModel(
    private val isDoingActions: MutableLiveData<Boolean>,
    private val viewModelScope: CoroutineScope,
    private val documentReaderSdk: DocumentReaderManager,
    private val evaluateJsCodeEvent: MutableLiveData<Pair<String, String>>
) {

    /**
     * One Gson instance serializes every manager result by reflecting over its fields, and a null
     * result becomes the JSON text null.
     */
    private val resultFormatter = Gson()

    // The timestamp makes each emitted script a distinct event.
    private fun emitResult(result: String) {
        val timestamp = System.currentTimeMillis().toString()
        // Assigning value rather than calling postValue needs the main thread, and every caller
        // here assigns it from inside a viewModelScope coroutine.
        evaluateJsCodeEvent.value = Pair(timestamp, result)
    }

    /**
     * Returns the launched Job, so a caller can cancel or join the lookup; the outcome reaches the
     * page through documentReaderDbScript.
     */
    fun loadDatabase(databaseId: String) =
        viewModelScope.launch {
            val result = documentReaderSdk.getDatabase(databaseId)
            val json = resultFormatter.toJson(result)
            emitResult(WebCallScripts.OnboardingScripts.documentReaderDbScript(json!!))
        }

    fun initialize(
        cameraFrameActiveColorHex: String,
        cameraFrameDefaultColorHex: String,
        checkHologram: Boolean,
        databaseId: String,
        multipageProcessing: Boolean,
        scenario: String,
        showCloseButton: Boolean,
        showNextPageAnimation: Boolean,
        showSkipNextPageButton: Boolean,
        timeoutFromFirstDocType: Double,
        visualsColorHex: String,
        statusTextSize: Float,
        statusPositionMultiplier: Float,
        resultStatusTextSize: Float,
        resultStatusPositionMultiplier: Float
    ) {
        // Text sizes arrive as Float but the config stores Int, and toInt truncates toward zero,
        // so 14.9 becomes 14 and -0.5 becomes 0.
        val config = DocumentReaderConfig(
            cameraFrameActiveColorHex = cameraFrameActiveColorHex,
            cameraFrameDefaultColorHex = cameraFrameDefaultColorHex,
            checkHologram = checkHologram,
            databaseId = databaseId,
            multipageProcessing = multipageProcessing,
            scenario = scenario,
            showCloseButton = showCloseButton,
            showNextPageAnimation = showNextPageAnimation,
            showSkipNextPageButton = showSkipNextPageButton,
            timeoutFromFirstDocType = timeoutFromFirstDocType,
            visualsColorHex = visualsColorHex,
            statusTextSize = statusTextSize.toInt(),
            statusPositionMultiplier = statusPositionMultiplier,
            resultStatusTextSize = resultStatusTextSize.toInt(),
            resultStatusPositionMultiplier = resultStatusPositionMultiplier
        )

        viewModelScope.launch {
            // The busy flag is set before the manager call starts, so it stays true for as long as
            // initialization is in progress.
            isDoingActions.value = true
            val result = documentReaderSdk.initialize(config)
            val json = resultFormatter.toJson(result)
            // The flag is cleared before the script is emitted, so any observer of isDoingActions
            // sees it false by the time the init script is published.
            isDoingActions.value = false
            emitResult(WebCallScripts.OnboardingScripts.initDocumentReaderScript(json!!))
        }
    }

    fun isReady(): Boolean = documentReaderSdk.removeDatabase()

    /**
     * The plain scan is reported through rfidDocumentReaderScript, while fetchResultByType uses
     * visualDocumentReaderScript, so each page callback receives only its own kind of result.
     */
    fun fetchResult() = viewModelScope.launch {
        val result = documentReaderSdk.scanDocument()
        val json = resultFormatter.toJson(result)
        emitResult(WebCallScripts.OnboardingScripts.rfidDocumentReaderScript(json!!))
    }

    fun fetchResultByType(type: DocumentType) = viewModelScope.launch {
        val result = documentReaderSdk.scan(type)
        val json = resultFormatter.toJson(result)
        emitResult(WebCallScripts.OnboardingScripts.visualDocumentReaderScript(json!!))
    }

    /**
     * Both stop calls run synchronously on the caller's thread and send nothing back to the page.
     */
    fun stopScanning() = documentReaderSdk.stopRfidScanner()

    fun stopVisualScanning() = documentReaderSdk.stopVisualScanner()
}
