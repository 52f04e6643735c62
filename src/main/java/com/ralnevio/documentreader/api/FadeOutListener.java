/*
 * Ends the assist-image animation. When the fade-out animator finishes, it tells the fragment's
 * listener, if one is attached, that flipping has stopped, and makes the assist view INVISIBLE.
 * The start, cancel and repeat callbacks do nothing.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.view.View;

public class FadeOutListener implements Animator.AnimatorListener {

    public final ScanUiFragment fragment;

    public FadeOutListener(ScanUiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ScanUiFragment.ScanUiListener uiListener = fragment.listener;
        if (uiListener != null) uiListener.onFlippingChanged(false);

        fragment.assistAnimationView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
