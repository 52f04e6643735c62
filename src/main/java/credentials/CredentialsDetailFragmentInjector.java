package credentials;

import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordSuccessfulFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface CredentialsDetailFragmentInjector {
  void inject(ChangePasswordSuccessfulFragment fragment);
}
