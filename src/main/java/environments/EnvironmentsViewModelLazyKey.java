package environments;

/** The environments view model's class name: its key in the view-model key set. */
public final class EnvironmentsViewModelLazyKey {
  public static final String KEY = "app.ui.environments.EnvironmentsViewModel";

  private EnvironmentsViewModelLazyKey() {
  }
}
