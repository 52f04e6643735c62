package registration;

/** The registration view model's class name: its key in the view-model key set. */
public final class RegistrationViewModelLazyKey {
  public static final String KEY = "auth.biometric.ActivateBiometricViewModel";

  private RegistrationViewModelLazyKey() {
  }
}
