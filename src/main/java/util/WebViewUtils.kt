package util

import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.AppLogger

object WebViewUtils {
    /** Deletes what web pages stored in the WebView (local storage, databases) for the session. */
    fun clearData() {
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * Readies a WebView for the app's pages before a load: JavaScript (the pages' native bridges)
     * and DOM storage on, and cookies accepted, also from the page's other hosts.
     */
    fun prepare(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    /** Makes sure that the WebView can run the script about to be loaded into it. */
    fun checkWebView(webView: WebView) {
        if (!webView.settings.javaScriptEnabled) {
            AppLogger.warn("WebView had JavaScript off; turning it on")
            prepare(webView)
        }
    }

    /** Drops the clients a WebView holds (and with them their screens), before it is destroyed. */
    fun clearWebViewRefs(webView: WebView) {
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = null
    }
}
