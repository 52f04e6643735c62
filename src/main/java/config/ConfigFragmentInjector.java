package config;

import com.lorvito.smartbanking.app.ui.home.environments.EnvironmentsFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface ConfigFragmentInjector {
  void inject(EnvironmentsFragment fragment);
}
