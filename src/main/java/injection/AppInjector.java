package injection;

import com.lorvito.smartbanking.app.App;

/**
 * Injects the application's fields; the application component implements it and Hilt_App calls
 * it once, before App.onCreate goes on.
 */
public interface AppInjector {
  App injectApp(App app);
}
