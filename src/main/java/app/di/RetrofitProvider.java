/*
 * Builds a Retrofit instance over the given OkHttpClient through NetworkModule's provideRetrofit;
 * checkNotNull throws if it returns null.
 */
package app.di;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class RetrofitProvider implements Provider {
    public static Retrofit provide(OkHttpClient httpClient) {
        return (Retrofit) Preconditions.checkNotNull(
                NetworkModule.instance.provideRetrofit(httpClient));
    }
}
