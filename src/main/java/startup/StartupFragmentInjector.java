package startup;

import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface StartupFragmentInjector {
  void inject(RegistrationSuccessFragment fragment);
}
