/*
 * Receives a JSON string from page JavaScript, reads its boolean "available" field and hands it to
 * the callback. Malformed JSON or a missing field is only logged, and the callback is then not
 * called.
 */
package app.webview

import android.webkit.JavascriptInterface
import logging.AppLogger
import org.json.JSONObject

class DbmsStateBridge(val onDmsStateChanged: (Boolean) -> Unit) {
    @JavascriptInterface
    fun dbmsState(jsonObject: String) {
        try {
            AppLogger.debug("DBMS STATE: ", jsonObject)
            val jsonObj = JSONObject(jsonObject)
            val available = jsonObj.getBoolean("available")
            onDmsStateChanged.invoke(available)
        } catch (e: Exception) {
            AppLogger.debug("DBMS-STATE has an error", e)
        }
    }
}
