package settings;

import com.lorvito.smartbanking.app.ui.home.contact.ContactFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface SettingsDetailFragmentInjector {
  void inject(ContactFragment fragment);
}
