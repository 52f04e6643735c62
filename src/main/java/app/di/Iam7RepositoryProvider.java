/*
 * Builds an Iam7Repository over an Iam7RestApi through RepositoryModule's provideIam7Repository;
 * checkNotNull throws instead of returning a null repository.
 */
package app.di;

import com.lorvito.data.rest.Iam7RestApi;
import com.lorvito.domain.repository.Iam7Repository;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class Iam7RepositoryProvider implements Provider {
    public static Iam7Repository provide(Iam7RestApi iam7RestApi) {
        return (Iam7Repository) Preconditions.checkNotNull(
                RepositoryModule.instance.provideIam7Repository(iam7RestApi));
    }
}
