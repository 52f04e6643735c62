/*
 * Obtains DP4MobileRestApi from a Retrofit instance through NetworkModule's
 * provideDp4MobileRestApi; a null result makes checkNotNull throw.
 */
package app.di;

import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class DP4MobileRestApiProvider implements Provider {
    public static DP4MobileRestApi provide(Retrofit retrofit) {
        return (DP4MobileRestApi) Preconditions.checkNotNull(
                NetworkModule.instance.provideDp4MobileRestApi(retrofit));
    }
}
