/*
 * Gives page JavaScript a set of native calls, each marked @JavascriptInterface. They forward to
 * the biometric view model, the screen-lock monitor, the platform biometric manager or a document
 * reader view model. Each activation or scan call resets the view model state first, then sets
 * device name, flags or challenge, and finally starts the flow. All document reader calls share
 * one lazily built DocumentReaderViewModel. It receives the constructor's busy-flag LiveData,
 * coroutine scope, SDK manager and script-event LiveData, and is created on the first document
 * call. Methods exposed this way are invoked from a WebView thread rather than the UI thread.
 */
package app.webview2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.documentreader.DocumentReaderManager
import app.documentreader2.DocumentReaderViewModel
import app.documentreader2.DocumentType
import logging.AppLogger
import auth.biometric.ActivateBiometricViewModel
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import kotlinx.coroutines.CoroutineScope

class WebAppBridge(
    val viewModel: ActivateBiometricViewModel,
    val context: Context,
    val isDoingActions: MutableLiveData<Boolean>,
    val viewModelScope: CoroutineScope,
    val documentReaderSdk: DocumentReaderManager,
    val evaluateJsCodeEvent: MutableLiveData<Pair<String, String>>
) {

    // Lazy-initialized sub-modules (its JVM getter named apart from getDocumentReaderApi below)
    @get:JvmName("lazyDocumentReaderApi")
    private val documentReaderApi by lazy {
        // lazy uses synchronized initialization by default, so concurrent first calls from the
        // bridge thread still build a single instance.
        DocumentReaderViewModel(
            isDoingActions, viewModelScope, documentReaderSdk, evaluateJsCodeEvent
        )
    }


    /**
     * Every document reader delegation goes through this accessor, which creates the instance on
     * first use.
     */
    fun getDocumentReaderApi(): DocumentReaderViewModel {
        return documentReaderApi
    }


    @android.webkit.JavascriptInterface
    fun activateBiometric(deviceName: String, userName: String, activateNow: Boolean) {
        // The device name is stored whether or not activation happens now. activateNow only
        // chooses between opening biometric setup and skipping it.
        AppLogger.sink.info("MobileApi.activateBiometric called with deviceName: $deviceName, userName: $userName, activateNow: $activateNow")
        viewModel.resetState()
        viewModel.setDeviceName(deviceName)
        if (activateNow) {
            viewModel.openBiometricSetup()
        } else {
            viewModel.skipBiometric()
        }
    }

    @android.webkit.JavascriptInterface
    fun activatePush() {
        // Resetting first keeps state from an earlier activation flow out of the push flow.
        viewModel.resetState()
        viewModel.startPushActivation()
    }

    @android.webkit.JavascriptInterface
    fun activateCronto(secureChannelChallenge: String, deviceName: String, host: String) {
        // host is only logged. The challenge is both stored on the view model and passed to
        // startCronto, after the Cronto flag and device name are set.
        AppLogger.sink.info("host: $host")
        viewModel.resetState()
        viewModel.setCronto(true)
        viewModel.setDeviceName(deviceName)
        viewModel.setChallenge(secureChannelChallenge)
        viewModel.startCronto(secureChannelChallenge)
    }

    @android.webkit.JavascriptInterface
    fun registrationSuccessful() {
        AppLogger.sink.info("MobileApi.registrationSuccessful without result called")
        viewModel.onRegistrationSuccess()
    }

    @android.webkit.JavascriptInterface
    fun getUser(): String {
        // The page receives the view model's user name as a plain string.
        return viewModel.getUserName()
    }

    @android.webkit.JavascriptInterface
    fun loggedOut() {
        // These are the same two monitor calls as handleBackNavigation in the web view client, but
        // without notifying the view model.
        ScreenLockMonitor.cancelPendingLogout()
        ScreenLockMonitor.setScreenLocked(false)
    }

    @android.webkit.JavascriptInterface
    fun hasBiometricsEnrolled(): Boolean {
        // Only strong biometrics count. Any result other than BIOMETRIC_SUCCESS (no hardware,
        // nothing enrolled, or weak biometrics only) gives false.
        val biometricManager = androidx.biometric.BiometricManager.from(context)
        return biometricManager.canAuthenticate(
            androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
        ) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
    }

    @android.webkit.JavascriptInterface
    fun scanCronto() {
        viewModel.resetState()
        viewModel.startCrontoScan()
    }


    // === Document Reader Delegations ===

    @android.webkit.JavascriptInterface
    fun initDocumentReader(
        cameraFrameActiveColorHex: String,
        cameraFrameDefaultColorHex: String,
        debugMode: Boolean,
        databaseId: String,
        encryptDatabase: Boolean,
        scenario: String,
        playSounds: Boolean,
        removeMRZ: Boolean,
        showTitle: Boolean,
        minFrameWidthPercent: Double,
        visualsColorHex: String,
        timeout: Float,
        sendDelayMs: Float,
        customRegionWidth: Float,
        customRegionHeight: Float
    ) {
        // Arguments are passed positionally, in the same order as this method's own parameters, so
        // reordering either list changes what the reader receives.
        getDocumentReaderApi().initialize(
            cameraFrameActiveColorHex,   // cameraFrameActiveColorHex
            cameraFrameDefaultColorHex,  // cameraFrameDefaultColorHex
            debugMode,               // debugMode
            databaseId,              // databaseId
            encryptDatabase,         // encryptDatabase
            scenario,                // scenario
            playSounds,              // playSounds
            removeMRZ,               // removeMRZ
            showTitle,               // showTitle
            minFrameWidthPercent,    // minFrameWidthPercent
            visualsColorHex,         // visualsColorHex
            timeout,                 // timeout
            sendDelayMs,             // sendDelayMs
            customRegionWidth,       // customRegionWidth
            customRegionHeight       // customRegionHeight
        )
    }

    @android.webkit.JavascriptInterface
    fun removeDocumentReaderDb(): Boolean {
        return getDocumentReaderApi().isReady()
    }

    @android.webkit.JavascriptInterface
    fun getDocumentReaderDb(databaseId: String) {
        getDocumentReaderApi().loadDatabase(databaseId)
    }

    @android.webkit.JavascriptInterface
    fun startVisualDocumentReader(documentType: String) {
        // The page's string is converted with DocumentType.fromString before the visual scan
        // result is requested for that type.
        getDocumentReaderApi().fetchResultByType(DocumentType.fromString(documentType))
    }


    @android.webkit.JavascriptInterface
    fun stopVisualDocumentReader() {
        // Stops only the visual scan. The RFID read is stopped separately by
        // stopRfidDocumentReader.
        getDocumentReaderApi().stopVisualScanning()
    }

    @android.webkit.JavascriptInterface
    fun stopRfidDocumentReader() {
        getDocumentReaderApi().stopScanning()
    }

    @android.webkit.JavascriptInterface
    fun startRfidDocumentReader() {
        // Unlike the visual start, the RFID start passes no document type.
        getDocumentReaderApi().fetchResult()
    }


}
