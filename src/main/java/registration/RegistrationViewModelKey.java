package registration;

/** Hilt's view-model map key of ActivateBiometricViewModel (the registration flow's view model). */
public final class RegistrationViewModelKey {
  public static final String KEY = "auth.biometric.ActivateBiometricViewModel";

  private RegistrationViewModelKey() {
  }
}
