package util

import android.webkit.WebStorage

object WebViewUtils {
    /** Deletes what web pages stored in the WebView (local storage, databases) for the session. */
    fun clearData() {
        WebStorage.getInstance().deleteAllData()
    }
}
