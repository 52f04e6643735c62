/*
 * Obtains an LgtRestApi from a Retrofit instance through NetworkModule's provideLgtRestApi; a null
 * result makes checkNotNull throw.
 */
package app.di;

import com.lorvito.data.rest.LgtRestApi;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class LgtRestApiProvider implements Provider {
    public static LgtRestApi provide(Retrofit retrofit) {
        return (LgtRestApi) Preconditions.checkNotNull(
                NetworkModule.instance.provideLgtRestApi(retrofit));
    }
}
