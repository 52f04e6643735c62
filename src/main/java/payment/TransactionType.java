package payment;

import com.lorvito.smartbanking.app.ui.pelderex.shareinfo.ShareInfoFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface TransactionType {
  void inject(ShareInfoFragment fragment);
}
