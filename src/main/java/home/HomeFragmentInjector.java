package home;

import com.lorvito.smartbanking.app.ui.home.HomeFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface HomeFragmentInjector {
  void inject(HomeFragment fragment);
}
