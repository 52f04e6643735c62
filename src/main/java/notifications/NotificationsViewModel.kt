package notifications

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import com.lorvito.smartbanking.app.App

/**
 * Whether the system lets the app post notifications, read again on each refresh (the user changes
 * it in the system settings).
 */
class NotificationsViewModel : ViewModel() {
    var enabled by mutableStateOf(false)
        private set

    fun refresh(): Boolean {
        enabled = NotificationManagerCompat.from(App.context).areNotificationsEnabled()
        return enabled
    }
}
