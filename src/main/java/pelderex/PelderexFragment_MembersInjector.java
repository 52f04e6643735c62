package pelderex;

import app.document.DocumentViewModel;
import com.lorvito.smartbanking.app.ui.pelderex.PelderexFragment;

public final class PelderexFragment_MembersInjector {
  private PelderexFragment_MembersInjector() {
  }

  public static void injectFactory(PelderexFragment instance, DocumentViewModel factory) {
    instance.factory = factory;
  }
}
