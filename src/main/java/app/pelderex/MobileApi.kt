/*
 * Bridges page JavaScript to native features. Each bridge method either answers a query, such as
 * platform, app version, user name, biometric state or notification state, or forwards a command.
 * Commands go to the document view model, the screen-lock monitor or a document-reader view model.
 * The document-reader view model is built lazily from the constructor's busy flag, coroutine
 * scope, reader manager and JS-evaluation event, so it is never created unless a reader method is
 * called. Settings actions from the page map to fixed Phase values that are emitted as state
 * events.
 */
package app.pelderex

import android.content.Context
import android.webkit.JavascriptInterface
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import app.document.DocumentViewModel
import app.documentreader.DocumentReaderManager
import app.documentreader2.DocumentReaderViewModel
import app.documentreader2.DocumentType
import ch.ti8m.vascowrapper.exception.ErrorBundle
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import kotlinx.coroutines.CoroutineScope
import state.Phase
import logging.AppLogger

class MobileApi(
  private val viewModel: DocumentViewModel,
  private val context: Context,
  private val isDoingActions: MutableLiveData<Boolean>,
  private val viewModelScope: CoroutineScope,
  private val documentReaderSdk: DocumentReaderManager,
  private val evaluateJsCodeEvent: MutableLiveData<Pair<String, String>>,
) {
  companion object {
    private fun createDocumentReaderController(mobileApi: MobileApi): DocumentReaderViewModel =
      DocumentReaderViewModel(
        mobileApi.isDoingActions,
        mobileApi.viewModelScope,
        mobileApi.documentReaderSdk,
        mobileApi.evaluateJsCodeEvent,
      )

    /**
     * The "enrollBiometrics" action emits Phase.Pending, and "activatePush" below emits
     * Phase.Cancelled.
     */
    private val enrollBiometricsAction = Phase.Pending

    private val activatePushAction = Phase.Cancelled
  }

  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls from the bridge thread still
   * build only one controller.
   */
  private val documentReaderLazy: Lazy<DocumentReaderViewModel> = lazy {
    createDocumentReaderController(this)
  }

  val documentReaderController: DocumentReaderViewModel
    get() = documentReaderLazy.value

  @JavascriptInterface
  fun continueInactivityWatcher() {
    viewModel.sendMediumLevel()
  }

  @JavascriptInterface
  fun deactivateBiometrics() {
    if (viewModel.hasBiometricUsers()) viewModel.deleteBiometricUser()
  }

  @JavascriptInterface
  fun disablePullToRefresh(disable: Boolean) {
    // postValue is used because JavascriptInterface methods run on a WebView background thread,
    // not the main thread.
    viewModel.jsLiveData.postValue(disable)
  }

  @JavascriptInterface
  fun downloadMailboxPdf(url: String, type: String, showValue: Boolean) {
    val logger = AppLogger.sink
    logger.info("Clicked download or on PDF." + " Filetype: $type, url: $url, showValue: $showValue")
    // The first allowed-path keyword found in the URL sends it to downloadWithCookies and returns;
    // a URL with no match goes to startDownload.
    val keywords = PelderexWebClient.allowedPaths.filterNotNull()
    for (keyword in keywords) {
      if (url.contains(keyword)) {
        viewModel.downloadWithCookies(url)
        return
      }
    }
    viewModel.startDownload(url, showValue)
  }

  @JavascriptInterface
  fun error(message: String) {
    val logger = AppLogger.sink
    logger.warn("MobileApi.error $message")
    // A synthetic exception with code -1 carries the page's message into the error bundle that is
    // logged and shown in the dialog.
    val exception = Exception("MobileApi.error()")
    val errorBundle = ErrorBundle(exception, -1)
    logger.error(errorBundle, "ERROR ERROR ERROR MOBILEAPI")
    viewModel.emitDownloadDialog(errorBundle, message)
  }

  /**
   * The version is a fixed string and is not read from package info.
   */
  @JavascriptInterface fun getCurrentAppVersion(): String = "6.1.1"

  @JavascriptInterface fun getDocumentReaderDb(databaseId: String) {
    documentReaderController.loadDatabase(databaseId)
  }

  @JavascriptInterface fun getUser(): String {
    return viewModel.userData.username
  }

  @JavascriptInterface fun hasBiometricsActive(): Boolean {
    return viewModel.hasBiometricUsers()
  }

  @JavascriptInterface fun hasDevicePush(): Boolean {
    return NotificationManagerCompat.from(context).areNotificationsEnabled()
  }

  @JavascriptInterface fun initDocumentReader(
    cameraFrameActiveColorHex: String,
    cameraFrameDefaultColorHex: String,
    showCameraFrame: Boolean,
    databaseId: String,
    useDatabase: Boolean,
    scenario: String,
    showVisuals: Boolean,
    autoScan: Boolean,
    debugMode: Boolean,
    threshold: Double,
    visualsColorHex: String,
    visualsTopMargin: Float,
    visualsBottomMargin: Float,
    visualsLeftMargin: Float,
    visualsRightMargin: Float,
  ) {
    documentReaderController.initialize(
      cameraFrameActiveColorHex, cameraFrameDefaultColorHex,
      showCameraFrame, databaseId, useDatabase,
      scenario, showVisuals, autoScan, debugMode,
      threshold, visualsColorHex,
      visualsTopMargin, visualsBottomMargin,
      visualsLeftMargin, visualsRightMargin,
    )
  }

  @JavascriptInterface fun isAndroid(): Boolean {
    return true
  }

  @JavascriptInterface fun isIos(): Boolean {
    return false
  }

  /**
   * Any pending logout is cancelled and the lock flag is cleared before the view model moves to
   * its idle phase.
   */
  @JavascriptInterface fun loggedOut() {
    ScreenLockMonitor.cancelPendingLogout()
    ScreenLockMonitor.setScreenLocked(false)
    viewModel.sendHighLevelAndIdlePhase()
  }

  @JavascriptInterface fun paymentScanError(message: String) {
    val logger = AppLogger.sink
    logger.warn("MobileApi.paymentScanError $message")
    viewModel.hideDialog()
  }

  @JavascriptInterface fun removeDocumentReaderDb(): Boolean {
    return documentReaderController.isReady()
  }

  @JavascriptInterface fun showPdf(fileData: String, fileName: String) {
    viewModel.openFileFromHex(fileData, fileName)
  }

  @JavascriptInterface fun startQRPaymentScanning() {
    viewModel.completeClear()
  }

  @JavascriptInterface fun startRfidDocumentReader() {
    documentReaderController.fetchResult()
  }

  /**
   * A null or unrecognised action does nothing.
   */
  @JavascriptInterface fun startSettings(action: String?) {
    when (action) {
      "enrollBiometrics" -> {
        AppLogger.sink.info("LSASB-2033: Calling MobileApi.startSettings('enrollBiometrics')")
        viewModel.emitStateEvent { MobileApi.enrollBiometricsAction }
      }
      "activatePush" -> {
        AppLogger.sink.info("LSASB-2033: Calling MobileApi.startSettings('activatePush')")
        viewModel.emitStateEvent { MobileApi.activatePushAction }
      }
    }
  }

  @JavascriptInterface fun startVisualDocumentReader(documentType: String) {
    // The page's string is converted with DocumentType.fromString before scanning starts.
    documentReaderController.fetchResultByType(DocumentType.fromString(documentType))
  }

  @JavascriptInterface fun stopInactivityWatcher() {
    ScreenLockMonitor.cancelPendingLogout()
  }

  @JavascriptInterface fun stopRfidDocumentReader() {
    documentReaderController.stopScanning()
  }

  @JavascriptInterface fun stopVisualDocumentReader() {
    documentReaderController.stopVisualScanning()
  }

  @JavascriptInterface fun webappHasFinishedLoading() {
    // The page's finished-loading signal is posted as true on fileSharedLiveData.
    viewModel.fileSharedLiveData.postValue(true)
  }
}
