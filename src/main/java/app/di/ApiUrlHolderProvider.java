/*
 * Supplies the ApiUrlHolder returned by NetworkModule's provideTokenProvider, through both get and
 * the static provide; checkNotNull throws if that value is null.
 */
package app.di;

import net.garvevia.ApiUrlHolder;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public final class ApiUrlHolderProvider implements Provider {
    @Override
    public ApiUrlHolder get() {
        return provide();
    }

    public static ApiUrlHolder provide() {
        return (ApiUrlHolder) Preconditions.checkNotNull(
                NetworkModule.instance.provideTokenProvider());
    }
}
