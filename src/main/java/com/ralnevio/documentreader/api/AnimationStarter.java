/*
 * Plays the looping "press the phone onto the document" hand motion once the intro slide-in has
 * finished. On each image's next frame it builds three timed Y translations per hand and plays
 * them in order on the activity's shared back and front animator sets. The front set gets an
 * AnimatorRestartListener, so each time the front sequence ends both sets are started again, which
 * keeps the motion repeating until setConnecting or onPause removes the listeners.
 */
package com.ralnevio.documentreader.api;

import android.animation.ObjectAnimator;
import android.view.View;

import documents.DocumentTypeUtils;

public class AnimationStarter implements Runnable {
    public final RfidActivity activity;

    public AnimationStarter(RfidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // post defers the work until the image has been laid out, so getFrontImageHeight returns
        // the measured height instead of zero.
        activity.nfcBackImage.post(() -> {
            // Example: a 400 px tall front image gives heightOffset 40, so the back hand goes from
            // 10 to 5, then from 5 to 0, then from 0 back to 10.
            float heightOffset = activity.getFrontImageHeight() / 10f;
            ObjectAnimator handTranslatePressDetect = ObjectAnimator.ofFloat(activity.nfcBackImage, View.TRANSLATION_Y, heightOffset / 4f, heightOffset / 8f);
            handTranslatePressDetect.setStartDelay(1000);
            handTranslatePressDetect.setDuration(800);
            ObjectAnimator holdPush = ObjectAnimator.ofFloat(activity.nfcBackImage, View.TRANSLATION_Y, heightOffset / 8f, 0);
            holdPush.setStartDelay(2500);
            holdPush.setDuration(800);
            ObjectAnimator handTransaction = ObjectAnimator.ofFloat(activity.nfcBackImage, View.TRANSLATION_Y, 0, heightOffset / 4f);
            handTransaction.setStartDelay(300);
            handTransaction.setDuration(800);
            activity.backAnimatorSet.playSequentially(handTranslatePressDetect, holdPush, handTransaction);
            activity.backAnimatorSet.start();
        });
        activity.nfcFrontImage.post(() -> {
            int format = DocumentTypeUtils.getDocumentFormat(ReaderHolder.getInstance().latestResults);
            // Example with a 600 px front image: 120 base; format 2 with "USA" gives 240 and
            // coefficient 1.2; any format other than 2 gives 84; format 2 in another country stays
            // 120.
            float heightOffset = activity.measureFrontHeight() / 5f;
            float coefficient = 1;
            String countryCode = activity.getCountryCode();
            if (countryCode != null && format == 2 && countryCode.equals("USA")) {
                heightOffset *= 2f;
                coefficient = 1.2f;
            } else if (format != 2) {
                heightOffset *= 0.7f;
            }

            // animate hand up if nothing is connected
            ObjectAnimator frontTranslatePressDetect = ObjectAnimator.ofFloat(activity.nfcFrontImage, View.TRANSLATION_Y, 0f, heightOffset / (coefficient * 6f));
            frontTranslatePressDetect.setStartDelay(1000);
            frontTranslatePressDetect.setDuration(800);
            // With a single target value the animator starts from the current translation; for 120
            // and coefficient 1 it moves to 60.
            ObjectAnimator holdPush = ObjectAnimator.ofFloat(activity.nfcFrontImage, View.TRANSLATION_Y, coefficient * heightOffset / 2f);
            holdPush.setStartDelay(2500);
            holdPush.setDuration(800);
            ObjectAnimator handTransaction = ObjectAnimator.ofFloat(activity.nfcFrontImage, View.TRANSLATION_Y, 0f);
            handTransaction.setStartDelay(500);
            handTransaction.setDuration(800);
            activity.frontAnimatorSet.playSequentially(frontTranslatePressDetect, holdPush, handTransaction);
            activity.frontAnimatorSet.start();
        });
        // The listener is added after the posts, so it is already attached when the front set
        // first ends.
        activity.frontAnimatorSet.addListener(new AnimatorRestartListener(this));
    }
}
