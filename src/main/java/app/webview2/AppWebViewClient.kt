/*
 * Decides how the WebView treats navigations and resource requests, and reports page events to the
 * biometric view model. The root URL is fixed at construction, and shouldInterceptRequest matches
 * every request against it as a prefix. In shouldOverrideUrlLoading, returning true cancels a
 * navigation and returning false lets the WebView load it. When a page finishes, the NFC state is
 * pushed into the page as script, and then safe-area insets are applied.
 */
package app.webview2

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.nfc.NfcAdapter
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import config.AppConfig
import logging.AppLogger
import app.webscripts.MobileApiScripts
import app.webscripts.SafeAreaInjector
import app.ui.AppWebViewClient as BaseWebViewClient
import auth.biometric.ActivateBiometricViewModel
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import user.validation.stripDomainSuffix

class AppWebViewClient(
    val viewModel: ActivateBiometricViewModel,
    val context: Context
) : BaseWebViewClient() {

    /**
     * rootUrl must be set here, before any request arrives, because shouldInterceptRequest
     * compares each URL against it.
     */
    init {
        // Falls back to the configured default URL when the settings hold none
        rootUrl = viewModel.settings.url
            ?: stripDomainSuffix(AppConfig.ServerConfigUrls.defaultUrl())
    }

    /**
     * Takes over a navigation only when the view model cannot handle back itself. It cancels any
     * pending logout, unlocks the screen and tells the view model the back was handled. Otherwise
     * it returns false, so the WebView loads the URL normally.
     */
    fun handleBackNavigation(): Boolean {
        if (!viewModel.canHandleBack()) {
            ScreenLockMonitor.cancelPendingLogout()
            ScreenLockMonitor.setScreenLocked(false)
            viewModel.onBackHandled()
            return true       // true cancels loading of the URL in the WebView
        }
        return false
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val url: String = request.url.toString()
        AppLogger.sink.info("shouldOverrideUrlLoading(view, %1\$s)", url)

        // Order matters. Mail and phone URLs are checked first. Among HTTPS URLs, the own-website
        // check wins over the login or expired check, so a URL matching both opens in the browser.
        // Any URL that is neither mailto, tel nor HTTPS is cancelled.
        return when {
            url.isMailto() -> openMailApp(url, view)
            url.isTel() -> openDialer(url, view)
            url.isHttps() -> when {
                url.isOwnWebsite() -> openInBrowser(url, view)
                url.isLoginOrExpiredUrl() -> handleBackNavigation()
                url.isInternalUrl() -> false                             // false lets the WebView load the URL itself
                else -> true                                            // true cancels loading of the URL in the WebView
            }
            else -> true
        }
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val url = request.url.toString()
        // Only URLs starting with rootUrl or the configured base URL reach the base client. For
        // any other URL the method only logs and returns null, and a null response lets the
        // WebView fetch the resource itself.
        if (url.startsWith(rootUrl) || url.startsWith(AppConfig.ServerConfigUrls.baseUrl())) {
            return super.shouldInterceptRequest(view, request)
        } else {
            AppLogger.sink.warn("Error with web view client url: $url \nbaseUrl is $rootUrl")
        }
        return null
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        // A null URL only logs. In that case the view model is not told the page is ready and
        // super is not called.
        if (url != null) {
            //notify view model that page is ready to show/interact
            viewModel.onPageReady()
            super.onPageCommitVisible(view, url)
        } else {
            AppLogger.sink.warn("wrong url")
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.onReceivedSslError(view, handler, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        AppLogger.sink.info("onPageStarted: $url")
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        AppLogger.sink.info("onPageFinished: $url")
        super.onPageFinished(view, url)
        // Check NFC availability and status using NfcAdapter
        val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(context)
        val nfcAvailable = nfcAdapter != null
        val nfcEnabled = nfcAdapter?.isEnabled == true

        // The null callback discards the script's result. Insets are applied after the NFC script
        // has been queued.
        view?.evaluateJavascript(
            MobileApiScripts.NfcStatusScripts.buildNfcStatus(nfcAvailable, nfcEnabled),
            null
        )
        SafeAreaInjector.applySafeAreaInsets(view)
    }


}
