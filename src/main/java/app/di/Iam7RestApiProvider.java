/*
 * Obtains an Iam7RestApi from a Retrofit instance through NetworkModule's provideIam7RestApi; a
 * null result makes checkNotNull throw.
 */
package app.di;

import com.lorvito.data.rest.Iam7RestApi;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class Iam7RestApiProvider implements Provider {
    public static Iam7RestApi provide(Retrofit retrofit) {
        return (Iam7RestApi) Preconditions.checkNotNull(
                NetworkModule.instance.provideIam7RestApi(retrofit));
    }
}
