package com.ralnevio.documentreader.api.internal.utils;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutUtils {

    /**
     * The view's layout params must be ConstraintLayout.LayoutParams, otherwise the cast throws.
     * Setting them back makes the change take effect.
     */
    public static void resetConstraints(View view) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        clearConstraints(params);

        view.setLayoutParams(params);
    }

    /**
     * Changes params in place. This has no effect until the params are applied to a view.
     */
    public static void clearConstraints(ConstraintLayout.LayoutParams params) {
        params.bottomToBottom = 0;
        params.endToEnd = 0;
        params.startToStart = 0;
        params.topToTop = 0;
    }

}
