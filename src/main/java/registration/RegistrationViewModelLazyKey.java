package registration;

/** Hilt's view-model map key of ActivateBiometricViewModel (the registration flow's view model). */
public final class RegistrationViewModelLazyKey {
  public static final String KEY = "auth.biometric.ActivateBiometricViewModel";

  private RegistrationViewModelLazyKey() {
  }
}
