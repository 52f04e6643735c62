package messaging;

import ch.ti8m.vascowrapper.VascoWrapper;

import com.lorvito.smartbanking.app.util.push.LGTFirebaseMessagingService;

import push2.PushHandler;

public final class LGTFirebaseMessagingService_MembersInjector {
  private LGTFirebaseMessagingService_MembersInjector() {
  }

  public static void injectPushHandler(LGTFirebaseMessagingService instance, PushHandler pushHandler) {
    instance.pushHandler = pushHandler;
  }

  public static void injectVascoWrapper(LGTFirebaseMessagingService instance, VascoWrapper vascoWrapper) {
    instance.vascoWrapper = vascoWrapper;
  }
}
