package ui;

import com.lorvito.smartbanking.app.ui.MainFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface MainFragmentInjector {
  void inject(MainFragment fragment);
}
