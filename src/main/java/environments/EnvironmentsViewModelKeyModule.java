package environments;

/** Marks the environments view model as one the Hilt view-model factory creates. */
public final class EnvironmentsViewModelKeyModule {
  private EnvironmentsViewModelKeyModule() {
  }

  public static boolean provide() {
    return true;
  }
}
