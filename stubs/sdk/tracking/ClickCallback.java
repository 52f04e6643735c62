// Stand-in of the monitoring agent's click hooks (its instrumentation of click listeners, outside
// code that can't be had): a click's start and end, recorded nowhere.
package tracking;

import android.view.View;

public final class ClickCallback {
    private ClickCallback() {
    }

    public static void enter(View view) {
    }

    public static void exit() {
    }
}
