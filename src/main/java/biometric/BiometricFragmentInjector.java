package biometric;

import com.lorvito.smartbanking.app.ui.deviceregistration.activatebiometric.ActivateBiometricFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface BiometricFragmentInjector {
  void inject(ActivateBiometricFragment fragment);
}
