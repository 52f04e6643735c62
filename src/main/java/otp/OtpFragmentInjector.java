package otp;

import com.lorvito.smartbanking.app.ui.deviceregistration.activation.OtpFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface OtpFragmentInjector {
  void inject(OtpFragment fragment);
}
