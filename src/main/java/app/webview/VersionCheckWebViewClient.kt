package app.webview

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import config.AppConfig
import logging.AppLogger
import util.WebViewUtils

/**
 * Sends the view to the configured fallback page when the configured check URL fails with an HTTP
 * error, or when navigation starts from any page other than the fallback.
 */
class VersionCheckWebViewClient(val viewModel: ViewModel) : WebViewClient() {
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // A missing request logs as an empty string.
        val url = request?.url ?: ""
        AppLogger.info("version check error received for url $url")
        request?.url?.let { requestUrl ->
            if (requestUrl.toString() == AppConfig.url()) {
                AppLogger.info("redirect to fallback url")
                // With a null view there is nothing to load into.
                if (view != null) {
                    val fallbackUrl = AppConfig.fallbackUrl()
                    WebViewUtils.prepare(view)
                    view.loadUrl(fallbackUrl)
                }
            }
        }
        // Default handling still runs after any fallback load starts.
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        request.requestHeaders.clear()
        return super.shouldInterceptRequest(view, request)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val fallbackUrl = AppConfig.fallbackUrl()
        // The fallback page's own navigations go on; any other is replaced by the fallback page.
        if (view.url == fallbackUrl) return super.shouldOverrideUrlLoading(view, request)
        AppLogger.info("redirect to version check fallback url")
        WebViewUtils.prepare(view)
        view.loadUrl(fallbackUrl)
        // Returning true cancels the original navigation, so only the fallback load goes ahead.
        return true
    }
}
