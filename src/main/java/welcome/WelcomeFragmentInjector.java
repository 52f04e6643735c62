package welcome;

import com.lorvito.smartbanking.app.ui.deviceregistration.start.DeviceRegistrationStartFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface WelcomeFragmentInjector {
  void inject(DeviceRegistrationStartFragment fragment);
}
