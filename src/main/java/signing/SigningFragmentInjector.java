package signing;

import com.lorvito.smartbanking.app.ui.deviceregistration.entercrontocode.EnterCrontoCodeFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface SigningFragmentInjector {
  void inject(EnterCrontoCodeFragment fragment);
}
