package article;

import com.lorvito.smartbanking.app.ui.pelderex.PelderexFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface ArticleFragmentInjector {
  void inject(PelderexFragment fragment);
}
