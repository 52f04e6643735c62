/*
 * Screen queries plus an activity launcher. Usable width and height subtract navigation-bar and
 * display-cutout insets from the current window bounds, the DPI getters read the resource display
 * metrics, and each query returns -1 when it cannot produce a value.
 */
package com.talratia.otrf.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.talratia.otrf.strings.Strings;

public class DisplayInfo {

    /**
     * Starts whichever activity handles the configured action, passing the text under the
     * "eventText" extra.
     */
    public static void startEventActivity(Context context, String text) {
        Intent alertDialogActivity = new Intent(Strings.EVENT_ACTION.get());
        alertDialogActivity.setFlags(268435456);
        alertDialogActivity.putExtra("eventText", text);
        context.startActivity(alertDialogActivity);
    }

    public static int getUsableHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null) {
            Logger2.log(Strings.WINDOW_MANAGER_UNAVAILABLE.get());
            return -1;
        }
        try {
            WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
            // The insets ignore visibility, so even hidden navigation bars reduce the result;
            // bounds 2400 high with insets of 80 top and 120 bottom give 2200.
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            return metrics.getBounds().height() - (insets.top + insets.bottom);
        } catch (Exception e) {
            Logger2.log(Strings.WINDOW_METRICS_ERROR.get() + e.getMessage());
            return -1;
        }
    }

    /**
     * Returns the physical pixels per inch along Y, or -1 if the metrics are null.
     */
    public static float getYDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            return metrics.ydpi;
        }
        return -1.0f;
    }

    public static int getUsableWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null) {
            Logger2.log(Strings.WINDOW_MANAGER_UNAVAILABLE.get());
            return -1;
        }
        try {
            WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            // Subtracts the left and right insets, in the same way as getUsableHeight.
            return metrics.getBounds().width() - (insets.right + insets.left);
        } catch (Exception e) {
            Logger2.log(Strings.WINDOW_METRICS_ERROR.get() + e.getMessage());
            return -1;
        }
    }

    public static float getXDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            return metrics.xdpi;
        }
        return -1.0f;
    }
}
