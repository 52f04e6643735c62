/*
 * Static helpers for notification channels. One creates a channel and rebuilds a notification onto
 * it; the other reports whether a channel can still show notifications.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationChannelHelper {
    private NotificationChannelHelper() {
    }

    public static Notification recoverWithChannel(Context context, NotificationManager notificationManager, Notification notification, String channelId, String channelName) {
        // Creating a channel whose id already exists keeps the importance the user chose, so the
        // check below sees the user's setting.
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, 3));
        if (notificationManager.getNotificationChannel(channelId).getImportance() == NotificationManager.IMPORTANCE_NONE) {
            // Null means the user blocked the channel, so callers must handle a null notification.
            return null;
        }
        // Rebuilds a builder from the existing notification so that only the channel id changes.
        Notification.Builder recoverBuilder = Notification.Builder.recoverBuilder(context, notification);
        recoverBuilder.setChannelId(channelId);
        return recoverBuilder.build();
    }

    public static boolean isChannelEnabled(NotificationManager notificationManager, String channelId) {
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        // a missing channel counts as enabled
        if (notificationChannel != null) {
            return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            return true;
        }
    }
}
