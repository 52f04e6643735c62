package di.providers;

/** Provides the graph's services (CoreServiceFactory, SecondServiceFactory): each call a new one. */
public final class ServiceModule {
    private ServiceModule() {
    }

    public static Service provideCoreService() {
        return new Service();
    }

    public static Service provideSecondService() {
        return new Service();
    }
}
