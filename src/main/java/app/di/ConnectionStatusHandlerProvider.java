/*
 * Builds a ConnectionStatusHandler from a Context and a SystemStateRepository through CoreModule's
 * provideConnectionStatusHandler; checkNotNull rejects a null result, so provide never returns
 * null.
 */
package app.di;

import android.content.Context;

import com.lorvito.domain.repository.SystemStateRepository;
import com.lorvito.domain.util.ConnectionStatusHandler;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class ConnectionStatusHandlerProvider implements Provider {
    public static ConnectionStatusHandler provide(Context context, SystemStateRepository systemStateRepository) {
        return (ConnectionStatusHandler) Preconditions.checkNotNull(
                CoreModule.instance.provideConnectionStatusHandler(context, systemStateRepository));
    }
}
