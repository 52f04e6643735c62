/*
 * Obtains AppPreferences for a Context from RepositoryModule's provideAppPreferences; checkNotNull
 * throws a NullPointerException when the module returns null.
 */
package app.di;

import android.content.Context;

import com.lorvito.domain.repository.AppPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class AppPreferencesProvider implements Provider {
    public static AppPreferences provide(Context context) {
        return (AppPreferences) Preconditions.checkNotNull(
                RepositoryModule.instance.provideAppPreferences(context));
    }
}
