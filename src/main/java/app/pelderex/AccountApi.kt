/*
 * Exposes to page JavaScript a password-change hook that fires the view model's cancel event, plus
 * a mobile-app flag.
 */
package app.pelderex

import android.webkit.JavascriptInterface
import app.document.DocumentViewModel

class AccountApi(private val viewModel: DocumentViewModel) {
  @JavascriptInterface
  fun changePassword() {
    viewModel.sendCancelEvent()
  }

  @JavascriptInterface
  fun isMobileApp(): Boolean = true
}
