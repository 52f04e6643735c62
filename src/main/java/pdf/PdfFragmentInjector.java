package pdf;

import com.lorvito.smartbanking.app.ui.pelderex.pdf.PelderexPdfFragment;

/**
 * Implemented by the fragment component; the fragment's Hilt base casts its component to this type
 * and injects the fragment once, on its first attach.
 */
public interface PdfFragmentInjector {
  void inject(PelderexPdfFragment fragment);
}
