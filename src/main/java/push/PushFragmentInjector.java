package push;

import com.lorvito.smartbanking.app.ui.deviceregistration.push.EnablePushFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface PushFragmentInjector {
  void inject(EnablePushFragment fragment);
}
