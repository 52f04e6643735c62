package app.di;

import http.HttpClient;

import injection.Preconditions;
import injection.Provider;

@SuppressWarnings("ALL")
public abstract class StringKeyedProvider implements Provider {
    /**
     * The string goes unchanged to NetworkModule.provideHttpClient; the result passes
     * Preconditions.checkNotNull.
     */
    public static HttpClient provide(String value) {
        return (HttpClient) Preconditions.checkNotNull(
                NetworkModule.instance.provideHttpClient(value));
    }
}
