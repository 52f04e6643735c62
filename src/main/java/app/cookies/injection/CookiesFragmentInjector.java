/*
 * Declares the inject call that ComponentInjectedFragment reaches through its generated component.
 */
package app.cookies.injection;

import com.lorvito.smartbanking.app.ui.home.cookies.CookiesFragment;

public interface CookiesFragmentInjector {
  void inject(CookiesFragment cookiesFragment);
}
