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

        constrainToParent(params);

        view.setLayoutParams(params);
    }

    /**
     * Ties all four edges to the parent's, which centres the view in it. Changes params in place.
     * This has no effect until the params are applied to a view.
     */
    public static void constrainToParent(ConstraintLayout.LayoutParams params) {
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    }

}
