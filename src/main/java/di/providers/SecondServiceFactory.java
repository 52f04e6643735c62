/*
 * Dagger factory for the second Service. It mirrors the core factory but calls
 * ServiceModule.provideSecondService, and a single factory is shared through its holder class.
 */
package di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondServiceFactory implements Factory {
    public static SecondServiceFactory getInstance() {
        return SecondHolder.getInstance();
    }

    public static Service provideSecondService() {
        // A null from the module throws here instead of being handed to the code that depends on
        // it.
        return (Service) Preconditions.checkNotNull(ServiceModule.provideSecondService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Service get() {
        return provideSecondService();
    }

    public static final class SecondHolder {
        /**
         * Initialised on first use of the holder class, so every getInstance call returns this one
         * object.
         */
        public static final SecondServiceFactory INSTANCE = new SecondServiceFactory();

        private SecondHolder() {
        }

        public static SecondServiceFactory getInstance() {
            return INSTANCE;
        }
    }
}
