/*
 * Returns, as an ErrorMessageResolver, what CoreModule's provideSecureStorage gives for a Context;
 * the cast fails on a wrong type and checkNotNull on null.
 */
package app.di;

import android.content.Context;

import app.devicebinding.errors.ErrorMessageResolver;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class ContextComponentProvider implements Provider {
    public static ErrorMessageResolver provide(Context context) {
        return (ErrorMessageResolver) Preconditions.checkNotNull(
                CoreModule.instance.provideSecureStorage(context));
    }
}
