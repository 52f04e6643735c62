/*
 * Builds an OkHttpClient from a String through NetworkModule's provideHttpClient; checkNotNull
 * throws if it returns null.
 */
package app.di;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class StringKeyedProvider implements Provider {
    public static OkHttpClient provide(String value) {
        return (OkHttpClient) Preconditions.checkNotNull(
                NetworkModule.instance.provideHttpClient(value));
    }
}
