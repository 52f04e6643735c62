package rootdetection;

import com.lorvito.smartbanking.app.ui.logout.LogoutFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface RootDetectionFragmentInjector {
  void inject(LogoutFragment fragment);
}
