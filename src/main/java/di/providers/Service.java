package di.providers;

/** A service of the DI graph, provided once for the core and once as the second (ServiceModule). */
public final class Service {
}
