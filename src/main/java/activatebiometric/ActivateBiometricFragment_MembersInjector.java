package activatebiometric;

import biometric.viewmodel.BiometricViewModelFactory;

import com.lorvito.smartbanking.app.ui.deviceregistration.activatebiometric.ActivateBiometricFragment;

public final class ActivateBiometricFragment_MembersInjector {
  private ActivateBiometricFragment_MembersInjector() {
  }

  public static void injectViewModelFactory(ActivateBiometricFragment instance,
      BiometricViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
