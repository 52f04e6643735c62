package messages;

import com.lorvito.smartbanking.app.ui.home.notifications.NotificationsFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface MessagesFragmentInjector {
  void inject(NotificationsFragment fragment);
}
