package ui;

import com.lorvito.smartbanking.app.ui.BaseMainActivity;

/**
 * Implemented by the activity component; the main activity's Hilt base casts its component to
 * this type and injects the activity once, when its context becomes available.
 */
public interface Iam7PelderexRestHandler {
  void inject(BaseMainActivity activity);
}
