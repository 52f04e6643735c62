package credentials;

import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface CredentialsFragmentInjector {
  void inject(ChangePasswordFragment fragment);
}
