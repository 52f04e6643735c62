package push

import android.content.Context

/**
 * The device's push id (the notification client's registration of the FCM token) as last received
 * (BaseMainActivity.registerVascoSdk), kept in the app's preferences; null while none was received.
 */
class PushRegistry private constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    var token: String?
        get() = preferences.getString(KEY_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_TOKEN, value).apply()

    companion object {
        private const val PREFERENCES = "push_registry"
        private const val KEY_TOKEN = "token"

        fun getInstance(context: Context) = PushRegistry(context.applicationContext)
    }
}
