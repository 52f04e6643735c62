/*
 * Dagger factory that supplies the core Service from ServiceModule, rejecting a null result, and
 * hands out one shared factory through a nested holder class.
 */
package di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreServiceFactory implements Factory {
    public static CoreServiceFactory getInstance() {
        return CoreHolder.getInstance();
    }

    public static Service provideCoreService() {
        // checkNotNull throws with this message when the module returns null, so get never yields
        // null.
        return (Service) Preconditions.checkNotNull(ServiceModule.provideCoreService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Service get() {
        return provideCoreService();
    }

    public static final class CoreHolder {
        /**
         * Built when the holder class is first initialised, which gives lazy creation of a single
         * instance without locking.
         */
        public static final CoreServiceFactory INSTANCE = new CoreServiceFactory();

        private CoreHolder() {
        }

        public static CoreServiceFactory getInstance() {
            return INSTANCE;
        }
    }
}
