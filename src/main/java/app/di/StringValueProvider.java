/*
 * Both get and the static provide return VascoModule's provideLicenseKey value; checkNotNull
 * throws if it is null.
 */
package app.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public final class StringValueProvider implements Provider {
    @Override
    public String get() {
        return provide();
    }

    public static String provide() {
        return (String) Preconditions.checkNotNull(
                VascoModule.instance.provideLicenseKey());
    }
}
