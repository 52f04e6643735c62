package selection;

import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface SelectionFragmentInjector {
  void inject(BiometricRegistrationStartFragment fragment);
}
