package notifications;

/** The notifications view model's class name: its key in the view-model map. */
public final class NotificationsViewModelKey {
  public static final String KEY = "notifications.NotificationsViewModel";

  private NotificationsViewModelKey() {
  }
}
