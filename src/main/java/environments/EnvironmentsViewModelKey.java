package environments;

/** The environments view model's class name: its key in the view-model map. */
public final class EnvironmentsViewModelKey {
  public static final String KEY = "app.ui.environments.EnvironmentsViewModel";

  private EnvironmentsViewModelKey() {
  }
}
