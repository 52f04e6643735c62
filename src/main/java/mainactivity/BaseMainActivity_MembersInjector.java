package mainactivity;

import ch.ti8m.vascowrapper.VascoWrapper;

import com.lorvito.domain.repository.AppPreferences;
import com.lorvito.domain.repository.SystemStateRepository;
import com.lorvito.smartbanking.app.ui.BaseMainActivity;

import push2.PushHandler;

public final class BaseMainActivity_MembersInjector {
  private BaseMainActivity_MembersInjector() {
  }

  public static void injectAppPreferences(BaseMainActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectVascoWrapper(BaseMainActivity instance, VascoWrapper vascoWrapper) {
    instance.vascoWrapper = vascoWrapper;
  }

  public static void injectSystemStateRepository(BaseMainActivity instance, SystemStateRepository systemStateRepository) {
    instance.systemStateRepository = systemStateRepository;
  }

  public static void injectPushHandler(BaseMainActivity instance, PushHandler pushHandler) {
    instance.pushHandler = pushHandler;
  }
}
