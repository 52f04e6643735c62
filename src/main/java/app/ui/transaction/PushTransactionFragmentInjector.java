/*
 * Component type that injectIfNeeded casts to, so that it can inject a PushTransactionFragment.
 */
package app.ui.transaction;

import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionFragment;

public interface PushTransactionFragmentInjector {
    void inject(PushTransactionFragment fragment);
}
