package notifications;

/** Marks the notifications view model as one the Hilt view-model factory creates. */
public final class NotificationsViewModelKeyModule {
  private NotificationsViewModelKeyModule() {
  }

  public static boolean provide() {
    return true;
  }
}
