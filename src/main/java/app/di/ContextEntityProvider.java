/*
 * Returns, as a DeviceBindingErrorMapper, what CoreModule's provideBiometricHelper gives for a
 * Context; the cast fails on a wrong type and checkNotNull on null.
 */
package app.di;

import android.content.Context;

import app.devicebinding.errors.DeviceBindingErrorMapper;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class ContextEntityProvider implements Provider {
    public static DeviceBindingErrorMapper provide(Context context) {
        return (DeviceBindingErrorMapper) Preconditions.checkNotNull(
                CoreModule.instance.provideBiometricHelper(context));
    }
}
