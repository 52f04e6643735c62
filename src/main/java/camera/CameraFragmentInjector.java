package camera;

import com.lorvito.smartbanking.app.ui.deviceregistration.crontoimage.CrontoImageFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface CameraFragmentInjector {
  void inject(CrontoImageFragment fragment);
}
