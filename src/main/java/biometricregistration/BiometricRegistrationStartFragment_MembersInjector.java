package biometricregistration;

import auth.biometric.Iam7ViewModelFactory;

import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment;

public final class BiometricRegistrationStartFragment_MembersInjector {
  private BiometricRegistrationStartFragment_MembersInjector() {
  }

  public static void injectViewModelFactory(BiometricRegistrationStartFragment instance, Iam7ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
