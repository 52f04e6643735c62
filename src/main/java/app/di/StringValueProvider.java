package app.di;

import injection.Preconditions;
import injection.Provider;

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
