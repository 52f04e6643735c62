/*
 * Static setter that writes a PushViewModelFactory straight into the fragment's viewModelFactory
 * field, so that field must be visible from this package.
 */
package app.ui.transaction;

import push2.PushViewModelFactory;

import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionFragment;

import dagger.MembersInjector;

public abstract class PushTransactionFragment_MembersInjector implements MembersInjector {
    public static void injectFactory(PushTransactionFragment instance, PushViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
