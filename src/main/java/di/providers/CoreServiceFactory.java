package di.providers;

import j5.b_2;
import j5.e_2;

/**
 * Singleton provider; get() delegates to provideCoreService, so both paths go through the same
 * module call and check.
 */
public final class CoreServiceFactory implements b_2 {
    public static CoreServiceFactory getInstance() {
        return CoreHolder.getInstance();
    }

    public static Service provideCoreService() {
        return (Service) e_2.c(ServiceModule.provideCoreService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Service get() {
        return provideCoreService();
    }

    /**
     * INSTANCE is created only when CoreHolder is first loaded, so getInstance needs no locking.
     */
    public static final class CoreHolder {
        public static final CoreServiceFactory INSTANCE = new CoreServiceFactory();

        private CoreHolder() {
        }

        public static CoreServiceFactory getInstance() {
            return INSTANCE;
        }
    }
}
