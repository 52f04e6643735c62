/*
 * Returns, as a PushHandler, what FeatureModule's provideAccountStore builds from AppPreferences;
 * the cast fails on a wrong type and checkNotNull on null.
 */
package app.di;

import com.lorvito.domain.repository.AppPreferences;

import push2.PushHandler;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class PreferencesBoundProvider implements Provider {
    public static PushHandler provide(AppPreferences appPreferences) {
        return (PushHandler) Preconditions.checkNotNull(
                FeatureModule.instance.provideAccountStore(appPreferences));
    }
}
