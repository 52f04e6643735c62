/*
 * Routes a WebView's navigations and resource loads for a portal whose root URL is a configured
 * template with the user's country filled in. shouldOverrideUrlLoading checks each navigation
 * against rules in a fixed order and uses the first match. Mail and phone links go to other apps,
 * and several HTTPS hosts go outside the app through intents. Login or expiry pages go through
 * handleLogout, document-service URLs become view-model downloads, internal URLs load in place,
 * and anything else is dropped. shouldInterceptRequest compares requests with rootUrl, which init
 * sets once, to decide which ones are also downloaded with cookies.
 */
package app.pelderex

import config.AppConfig
import app.document.DocumentViewModel
import app.ui.AppWebViewClient
import app.webscripts.SafeAreaInjector
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import logging.AppLogger

class PelderexWebClient(
    val pelderexViewModel: DocumentViewModel
) : AppWebViewClient() {
    init {
        // The braces are escaped so only the literal {countryCode} placeholder is replaced, at
        // every occurrence; for example "/{countryCode}/home" with country "CH" becomes
        // "/CH/home".
        this.rootUrl = AppConfig.ServerConfigUrls.pelderexUrlTemplate().replace("\\{countryCode\\}".toRegex(), pelderexViewModel.userData.country)
    }

    /**
     * Unless the user has just been verified again (biometric users removed), this clears the lock
     * and the portal's state and consumes the navigation. Otherwise it returns false, so the
     * WebView loads the login or expiry URL itself.
     */
    private fun handleLogout(): Boolean {
        if (!pelderexViewModel.isUserVerified) {
            ScreenLockMonitor.Companion.cancelPendingLogout()
            ScreenLockMonitor.Companion.setScreenLocked(false)
            pelderexViewModel.emitStateCancel()
            return true
        } else {
            return false
        }
    }

    /**
     * Always consumes the navigation, so the WebView does not load the URL and the view model
     * fetches it instead.
     */
    fun openUrlInApp(url: String): Boolean {
        pelderexViewModel.startDownload(url, true)
        return true
    }

    /**
     * A null URL is only logged and super is skipped, so the view model hears only about pages
     * that have a URL.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        if (url != null) {
            pelderexViewModel.onPageVisible()
            super.onPageCommitVisible(view, url)
        } else {
            AppLogger.e("wrong url")
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        SafeAreaInjector.applySafeAreaInsets(view)
    }

    /**
     * Starts whatever activity handles ACTION_VIEW for the link; if none can be started, the
     * exception is only logged. Returns true either way, so the WebView never loads the URL
     * itself.
     */
    fun openExternalStore(url: String, view: WebView): Boolean {
        try {
            val intent: Intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            view.context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.e("Cant open neither play store nor web browser", e)
        }
        return true
    }

    /**
     * Same intent handling as openExternalStore, differing only in the log message.
     */
    fun openInBrowser2(url: String, view: WebView): Boolean {
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            view.context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.e("Cant open browser", e)
        }
        return true
    }

    fun isSwissDigiCertUrl(url: String): Boolean = url.contains("https://w3.swissdigicert.ch")

    fun isEbillPortalUrl(url: String): Boolean = "https://ebill-portal(-x[a-z].np)?.six-group.com".toRegex().containsMatchIn(url)

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val url = request.url.toString()
        // Requests outside both bases are logged and get null, so the WebView loads them normally
        // and nothing is downloaded.
        if (!url.startsWith(this.rootUrl) && !url.startsWith(AppConfig.ServerConfigUrls.alternativeBaseUrl())) {
            AppLogger.e("Error with pelderex web view client url: $url \nbaseUrl is " + this.rootUrl)
            return null
        } else {
            val allowedPaths = allowedPaths
            val it = allowedPaths.iterator()
            // Stops at the first matching path, so a URL containing both entries starts only one
            // download. The request still goes to super afterwards, so the WebView's own load
            // continues alongside the view-model download; WebView calls this method off the UI
            // thread.
            while (it.hasNext()) {
                if ((url.contains(it.next() as CharSequence))) {
                    pelderexViewModel.downloadWithCookies(url)
                    break
                }
            }
            return super.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val url = request.url.toString()
        AppLogger.d("shouldOverrideUrlLoading(view, %1\$s)", url)
        // Returning true drops the navigation and false lets the WebView load it. Non-HTTPS URLs
        // other than mail and phone links are always dropped.
        if (url.isMailto()) {
            return this.openMailApp(url, view)
        } else if (url.isTel()) {
            return this.openDialer(url, view)
        } else if (url.isHttps()) {
            if (this.isSwisscomDocumentsUrl(url)) {
                return this.openInBrowser(url, view)
            }
            if (this.isSwissDigiCertUrl(url)) {
                return this.openInBrowser(url, view)
            }
            if (this.isPlayStoreUrl(url)) {
                return openExternalStore(url, view)
            }
            // Checked before the document-service rule, so a login or expiry URL that also
            // contains a document path goes through handleLogout.
            if (url.isLoginOrExpiredUrl()) {
                return handleLogout()
            }
            if (this.isDocumentServiceUrl(url)) {
                return this.openUrlInApp(url)
            }
            if (this.isSixGroupUrl(url)) {
                return this.openInBrowser2(url, view)
            }
            if (this.isEbillPortalUrl(url)) {
                return this.openInBrowser(url, view)
            }
            if (url.isOwnWebsite()) {
                return this.openInBrowser(url, view)
            }
            // Only internal URLs that matched none of the rules above load inside the WebView; any
            // other HTTPS URL is dropped.
            if (url.isInternalUrl()) {
                return false
            }
            return true
        } else {
            return true
        }
    }

    fun isDocumentServiceUrl(url: String): Boolean =
        url.contains("/rest-service-readonly") ||
                url.contains("/e-signature/doc-store/api/v1/documents") ||
                url.contains("collaboration/getAttachment")

    fun isPlayStoreUrl(url: String): Boolean = url.contains("play.google.com/store")

    fun isSixGroupUrl(url: String): Boolean = url.startsWith("https://www.six-group.com")

    fun isSwisscomDocumentsUrl(url: String): Boolean = url.contains("https://documents.swisscom.com")

    companion object {
        // Requests to these paths are also handed to the view model for download
        val allowedPaths = listOf<String?>(
            "/rest/documentsafe/eDocData",
            "/rest/collaboration/getAttachment"
        )
    }
}
