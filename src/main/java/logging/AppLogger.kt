package logging

import android.util.Log

/**
 * The app's logging facade: every message goes to the Android log under one tag.
 */
object AppLogger {

    private const val TAG = "SmartBanking"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
