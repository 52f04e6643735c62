/*
 * Steers a WebView's navigation. Links with the mailto: or tel: scheme are handed to the mail app
 * or the dialer. HTTPS links under rootUrl stay inside the WebView, and the WebView is kept from
 * loading any other link. Resource requests outside rootUrl and AppConfig.baseUrl are logged. The
 * String extension helpers classify URLs for these decisions, so rootUrl must be assigned before
 * the first request or navigation arrives.
 */
package app.ui

import androidx.annotation.StringRes

import config.AppConfig

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R

import java.net.MalformedURLException
import java.net.URL

import kotlin.text.Regex

import logging.AppLogger

open class AppWebViewClient : WebViewClient() {
	/**
	 * Prefix that marks a URL as internal; because it is lateinit, reading it before assignment
	 * throws UninitializedPropertyAccessException.
	 */
	lateinit var rootUrl : String


	override fun onReceivedHttpError(
		view: WebView?,
		request: WebResourceRequest?,
		errorResponse: WebResourceResponse?
	) {
		super.onReceivedHttpError(view, request, errorResponse)
	}

	override fun onReceivedSslError(
		view: WebView,
		handler: SslErrorHandler,
		error: SslError
	) {
		// Delegates to the default WebViewClient handling of SSL errors.
		super.onReceivedSslError(view, handler, error)
	}

	override fun shouldInterceptRequest(
		view: WebView,
		request: WebResourceRequest,
	): WebResourceResponse? {
		val url = request.url.toString()
		return if (url.startsWith(rootUrl) || url.startsWith(AppConfig.baseUrl)) {
			super.shouldInterceptRequest(view, request)
		} else {
			AppLogger.e("Error with web view client url: $url \n" +
					"baseUrl is $rootUrl")
			null
		}
	}


	override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
		val url = request.url.toString()
		AppLogger.d("shouldOverrideUrlLoading(view, %1\$s)", url)
		// Checked in order: scheme handlers first, then HTTPS plus the rootUrl prefix. Returning
		// false lets the WebView load the page and true stops it, so mail and tel links always
		// return true from their helpers.
		return when {
			url.isMailto() -> {
				openMailApp(url, view)
			}

			url.isTel() -> {
				openDialer(url, view)
			}

			else -> if (url
					.isHttps() && url.isInternalUrl()
			) {
				return false
			} else {
				return true
			}
		}
	}

	/**
	 * Opens a link in an external app through ACTION_VIEW. A URL containing a
	 * publishing-information or impressum path is swapped for the text of the
	 * publishing_information string resource. Failures to start the activity are logged, and true
	 * is returned regardless.
	 */
	fun openInBrowser(url: String, view: WebView): Boolean {
		try {
			var finalUrl = url
			val titleResId = getLinkTitleResId(url)
			titleResId.takeIf { it != -1 }?.let {
				finalUrl = App.instance.getString(it)
			}
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse(finalUrl)
			view.context.startActivity(intent)

		} catch (ex: Exception) {
			AppLogger.e("Cant open browser", ex)
		}
		return true
	}

	fun openMailApp(url: String, view: WebView): Boolean {
		try {

			val newEmail = url.replace(Regex("mailto:"), "")
			val recipients = arrayOf(newEmail)
			val intent = Intent(Intent.ACTION_SEND)
			intent.type = "plain/text"
			intent.putExtra(Intent.EXTRA_EMAIL, recipients)
			// A chooser lets the user pick an app that accepts ACTION_SEND; any exception thrown
			// while starting it is caught and logged below.
			view.context.startActivity(Intent.createChooser(intent, ""))

		} catch (ex: Exception) {
			AppLogger.e("Cant open email app", ex)
		}
		return true
	}

	fun openDialer(url: String, view: WebView): Boolean {
		try {
			val intent = Intent(Intent.ACTION_DIAL)
			// ACTION_DIAL only prefills the dialer with the number from the tel: URI and does not
			// place a call; trimming drops surrounding whitespace first.
			intent.data = Uri.parse(url.trim())
			view.context.startActivity(intent)

		} catch (ex: Exception) {
			AppLogger.e("Cant open phone app", ex)
		}
		return true
	}

	fun String.isOwnWebsite(): Boolean {
		// Matches the marker anywhere in the string, including in the path or query.
		return this.contains("www.example.")
	}

	fun String.isHttps(): Boolean {
		// Parses with java.net.URL; a string it cannot parse, such as one with an unknown scheme,
		// is logged and counts as not HTTPS.
		return try {
			URL(this).protocol == "https"
		} catch (e: MalformedURLException) {
			AppLogger.e("WebViewClient: " + e.message)
			false
		}
	}

	/***
	 * Checks whether the URL is a login, logout, expired session or unavailable system page
	 */
	fun String.isLoginOrExpiredUrl(): Boolean {
		// Suffix checks for the session-expiry and login pages, substring checks for logout and
		// system-not-available, so trailing parameters only match the latter two.
		return (this.endsWith("/expire_session")
				|| this.endsWith("-login/login")
				|| this.contains("-login/logout")
				|| this.contains("system-not-available"))

	}

	fun String.isMailto(): Boolean {
		return this.startsWith("mailto:")
	}

	fun String.isTel(): Boolean {
		return this.startsWith("tel:")
	}

	/***
	 * We use this function if we should open new web page in the same view
	 */
	fun String.isInternalUrl(): Boolean {
		return this.startsWith(rootUrl)
	}

	@StringRes
	private fun getLinkTitleResId(url: String): Int {
		val linksIds = listOf("/publishing-information", "/impressum")
		for (id in linksIds) {
			if (url.contains(id)) return R.string.publishing_information
		}
		return -1
	}

	companion object {

		val ALLOWED_PATHS = listOf("/rest/documentsafe/eDocData", "/rest/collaboration/getAttachment")
	}
}
