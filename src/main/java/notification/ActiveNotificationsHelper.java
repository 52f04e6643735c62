/*
 * Static pass-through that returns the notifications this app currently has posted, as the manager
 * reports them.
 */
package notification;

import android.app.NotificationManager;
import android.os.Parcelable;

public class ActiveNotificationsHelper {
    private ActiveNotificationsHelper() {
    }

    public static Parcelable[] getActiveNotifications(NotificationManager notificationManager) {
        return notificationManager.getActiveNotifications();
    }
}
