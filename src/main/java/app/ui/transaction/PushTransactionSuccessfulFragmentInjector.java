/*
 * Implemented by the component that injects PushTransactionSuccessfulFragment instances.
 */
package app.ui.transaction;

import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionSuccessfulFragment;

public interface PushTransactionSuccessfulFragmentInjector {
    void inject(PushTransactionSuccessfulFragment fragment);
}
