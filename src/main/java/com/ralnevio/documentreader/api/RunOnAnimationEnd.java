package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs a runnable when the animation has ended, unless the activity is connecting
 */
public class RunOnAnimationEnd extends AnimatorListenerAdapter {
    public final RfidActivity activity;
    public final Runnable runnable;

    public RunOnAnimationEnd(RfidActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // isConnecting is read at end time, so a connection started mid-animation suppresses the
        // follow-up loop.
        if (!activity.isConnecting) {
            runnable.run();
        }
    }
}
