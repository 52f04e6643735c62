/*
 * Prepares a WebView for the version check and starts loading the configured URL. The user agent
 * comes from the view model: the two biometric view models each supply one, and any other view
 * model gets an empty string. JavaScript and DOM storage are enabled for the page.
 */
package app.webview

import android.webkit.WebView
import androidx.lifecycle.ViewModel
import app.login.biometric.BiometricLoginViewModel
import auth.biometric.ActivateBiometricViewModel
import com.lorvito.smartbanking.app.App
import config.AppConfig
import logging.AppLogger
import util.WebViewUtils

class WebViewSetup {

    fun configure(webView: WebView, viewModel: ViewModel) {
        webView.settings.apply {
            userAgentString = when (viewModel) {
                is BiometricLoginViewModel -> viewModel.userAgent
                is ActivateBiometricViewModel -> viewModel.userAgent()
                else -> ""
            }
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        // The client and the "MobileApi" bridge are installed before loadUrl, so the first page
        // load already uses the fallback handling and can report DBMS state.
        webView.webViewClient = VersionCheckWebViewClient(viewModel)
        (App.appContext() as App).connectionStatusHandler().let { statusHandler ->
            webView.addJavascriptInterface(DbmsStateBridge(statusHandler::onDmsStateChanged), "MobileApi")
        }
        val originalUrl = AppConfig.url()
        WebViewUtils.prepare(webView)
        webView.loadUrl(originalUrl)
        AppLogger.info("Load URL done")
    }
}
