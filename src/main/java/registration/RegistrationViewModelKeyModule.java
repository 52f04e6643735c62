package registration;

/** Whether the registration view model is in Hilt's view-model key set. */
public final class RegistrationViewModelKeyModule {
  private RegistrationViewModelKeyModule() {
  }

  public static boolean provide() {
    return true;
  }
}
