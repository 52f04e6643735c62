/*
 * Returns the String from NetworkModule's provideUserAgent for a Context, with checkNotNull
 * rejecting null.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class ContextStringProvider implements Provider {
    public static String provide(Context context) {
        return (String) Preconditions.checkNotNull(
                NetworkModule.instance.provideUserAgent(context));
    }
}
