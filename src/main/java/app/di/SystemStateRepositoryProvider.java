/*
 * Builds a SystemStateRepository over an LgtRestApi through RepositoryModule's
 * provideSystemStateRepository; checkNotNull throws instead of returning a null repository.
 */
package app.di;

import com.lorvito.data.rest.LgtRestApi;
import com.lorvito.domain.repository.SystemStateRepository;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class SystemStateRepositoryProvider implements Provider {
    public static SystemStateRepository provide(LgtRestApi lgtRestApi) {
        return (SystemStateRepository) Preconditions.checkNotNull(
                RepositoryModule.instance.provideSystemStateRepository(lgtRestApi));
    }
}
