package notifications;

/** The notifications view model's class name: its key in the view-model key set. */
public final class NotificationsViewModelLazyKey {
  public static final String KEY = "notifications.NotificationsViewModel";

  private NotificationsViewModelLazyKey() {
  }
}
