package component;

import com.lorvito.domain.util.ConnectionStatusHandler;
import com.lorvito.smartbanking.app.App;

public final class App_MembersInjector {
  private App_MembersInjector() {
  }

  public static void injectConnectionStatusHandler(App instance, ConnectionStatusHandler connectionStatusHandler) {
    instance.connectionStatusHandler = connectionStatusHandler;
  }
}
