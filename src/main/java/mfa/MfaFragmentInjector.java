package mfa;

import com.lorvito.smartbanking.app.ui.deviceregistration.activation.DeviceCodeFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface MfaFragmentInjector {
  void inject(DeviceCodeFragment fragment);
}
