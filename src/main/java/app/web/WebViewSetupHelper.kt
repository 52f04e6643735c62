package app.web

import net.garvevia.CookieConfig
import navigation.StartPageProvider
import android.app.Activity
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewModelScope
import app.pelderex.BrowserChromeClient
import app.webview2.AppWebViewClient
import app.webview2.WebAppBridge
import auth.biometric.ActivateBiometricViewModel
import util.WebViewUtils
import com.lorvito.smartbanking.app.R
import logging.AppLogger

/**
 * Helper class for configuring and setting up [WebView] instances.
 *
 * This class isolates all WebView configuration logic, including:
 * - WebSettings (JavaScript, DOM storage, user agent, etc.)
 * - [AppWebViewClient] and [BrowserChromeClient] assignment
 * - Cookie injection from stored cookies
 * - WindowInsets listener for bottom padding adjustments
 * - Loading the initial URL
 * - Adding the [WebAppBridge] interface for JS/native communication
 */
class WebViewSetupHelper {

    /**
     * Sets up and configures a [WebView] inside the provided [Activity].
     *
     * Installs all necessary clients, injects cookies,
     * applies window insets handling, and loads content.
     *
     * @param webView The [WebView] instance to configure.
     * @param viewModel The [ActivateBiometricViewModel] that provides access to config.
     * @param context The [Context] used for client initialization.
     * @param activity The hosting [Activity] for UI interactions.
     */
    fun setupWebView(
        webView: WebView,
        viewModel: ActivateBiometricViewModel,
        context: Context,
        activity: Activity
    ) {
        val rootView = activity.findViewById<CoordinatorLayout>(R.id.main_root)!!

        webView.settings.apply {
            // Set before any load, so every request uses this agent.
            userAgentString = viewModel.userAgent()
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
        }

        AppLogger.instance.log("User agent: ${webView.settings.userAgentString}")

        webView.webViewClient = AppWebViewClient(viewModel, context)
        webView.webChromeClient = BrowserChromeClient(activity, context, null)

        // Plain concatenation adds no separator, so the start path must bring its own leading
        // slash unless the base URL ends with one.
        val url = viewModel.config.baseUrl() + StartPageProvider.instance.startPath()

        // Inject any stored cookies into the CookieManager for the base URL
        CookieConfig.cookies().values.forEach { cookie ->
            CookieManager.getInstance().setCookie(viewModel.config.baseUrl(), cookie)
        }

        WebViewUtils.prepare(webView)
        // Stored cookies are set above, before this call, so the first request for the start page
        // can carry them.
        webView.loadUrl(url)

        // loadUrl returns before the page has loaded, so this logs the URL as reported at call
        // time.
        AppLogger.instance.log("Load URL done: ${webView.url}")

        // Pad the bottom of the root layout by the sum of two inset types' bottom values
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val navInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Only bottom padding changes. For example, bottoms of 48 and 0 give 48, and 48 and
            // 300 give 348.
            val bottom = navInset.bottom + imeInset.bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
            insets
        }

        // Page scripts reach this bridge as the global object MobileApi.
        webView.addJavascriptInterface(
            WebAppBridge(viewModel, context, viewModel.isDoingActions, viewModel.viewModelScope, viewModel.documentReaderSdk(), viewModel.jsInjections),
            "MobileApi"
        )
    }
}
