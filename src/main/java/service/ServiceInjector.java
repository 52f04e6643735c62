package service;

import com.lorvito.smartbanking.app.util.push.LGTFirebaseMessagingService;

/**
 * Implemented by the service component; the messaging service's Hilt base casts its component to
 * this type and injects the service once, when it is created.
 */
public interface ServiceInjector {
  void inject(LGTFirebaseMessagingService service);
}
