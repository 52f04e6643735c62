/*
 * Posted by the fragment's assist animation with a delay. When run, it makes the assist view
 * visible and only then starts the prepared animator set.
 */
package com.ralnevio.documentreader.api;

import android.animation.AnimatorSet;
import android.view.View;

public class ShowViewRunnable implements Runnable {

    public final ScanUiFragment fragment;
    public final AnimatorSet set;

    public ShowViewRunnable(ScanUiFragment fragment, AnimatorSet set) {
        this.fragment = fragment;
        this.set = set;
    }

    @Override
    public void run() {
        fragment.assistAnimationView.setVisibility(View.VISIBLE);
        set.start();
    }

}
