/*
 * Builds a VascoWrapper by passing the Context, DP4MobileRestApi, boolean and String unchanged to
 * VascoModule's provideVascoWrapper; checkNotNull throws if it returns null.
 */
package app.di;

import android.content.Context;

import ch.ti8m.vascowrapper.VascoWrapper;
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class VascoWrapperProvider implements Provider {
    public static VascoWrapper provide(Context context, DP4MobileRestApi dP4MobileRestApi, boolean enabled, String value) {
        return (VascoWrapper) Preconditions.checkNotNull(
                VascoModule.instance.provideVascoWrapper(context, dP4MobileRestApi, enabled, value));
    }
}
