package app.di;

import http.HttpClient;

import retrofit2.Retrofit;

import injection.Preconditions;
import injection.Provider;

@SuppressWarnings("ALL")
public abstract class RetrofitProvider implements Provider {
    /**
     * The client goes unchanged to NetworkModule.provideRetrofit; the result passes
     * Preconditions.checkNotNull.
     */
    public static Retrofit provide(HttpClient httpClient) {
        return (Retrofit) Preconditions.checkNotNull(
                NetworkModule.instance.provideRetrofit(httpClient));
    }
}
