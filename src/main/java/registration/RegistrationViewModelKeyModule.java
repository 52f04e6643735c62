package registration;

/** Marks the registration view model as one the Hilt view-model factory creates. */
public final class RegistrationViewModelKeyModule {
  private RegistrationViewModelKeyModule() {
  }

  public static boolean provide() {
    return true;
  }
}
