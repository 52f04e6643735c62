/*
 * Keeps the hand press animation looping: when the front set ends, both the front and back sets
 * are started again from the start and replay the sequences that AnimationStarter gave them.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Restarts both of {@link RfidActivity#frontAnimatorSet} and {@link RfidActivity#backAnimatorSet}
 * after front animation ends
 */
public class AnimatorRestartListener extends AnimatorListenerAdapter {
    public final AnimationStarter starter;

    public AnimatorRestartListener(AnimationStarter starter) {
        super();
        this.starter = starter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        starter.activity.frontAnimatorSet.start();
        starter.activity.backAnimatorSet.start();
    }
}
