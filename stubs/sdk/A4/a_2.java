// Stand-in for an unidentified library's start hook: the app calls a_2.p(application) first in
// Hilt_App.onCreate, before injection, and nothing else of it. Which library it belongs to cannot
// be told from the code, so it does nothing.
package A4;

import android.app.Application;

public final class a_2 {
  private a_2() {
  }

  public static void p(Application application) {
  }
}
