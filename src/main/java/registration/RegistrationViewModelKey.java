package registration;

/** The registration view model's class name: its key in the view-model map. */
public final class RegistrationViewModelKey {
  public static final String KEY = "auth.biometric.ActivateBiometricViewModel";

  private RegistrationViewModelKey() {
  }
}
