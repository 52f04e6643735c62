package tabs.indicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

/**
 * This is a very simple stretch algorithm. Ending X position has an easing out
 * algorithm, and the starting X position has an easing in algorithm.
 * <p>
 * This creates the effect where the end position of the indicator catches up to
 * its starting position as it is animating.
 * <p>
 * This also differs depending on whether the new position is left or right to
 * the old position.
 */
public class StretchTabIndicator extends TabIndicatorInterpolator {
    /**
     * Rises slowly at first: 0 gives 0, 0.5 gives about 0.29, and 1 gives 1.
     */
    public static float easeIn(float progress) {
        return (float) (1 - Math.cos((Math.PI * progress) / 2));
    }

    /**
     * Rises quickly at first: 0.5 gives about 0.71. Both curves map 0 to 0 and 1 to 1, so the
     * indicator sits exactly on a tab at either end.
     */
    public static float easeOut(float progress) {
        return (float) Math.sin((Math.PI * progress) / 2);
    }

    /**
     * Calculates the updated indicator coordinates and applies them to the indicator.
     */
    @Override
    public void updateIndicatorForOffset(
            TabLayout layout, View leftTab, View rightTab, float fraction, Drawable indicator) {
        RectF targetIndicator = calculateIndicatorWidthForTab(layout, leftTab);
        RectF nextIndicator = calculateIndicatorWidthForTab(layout, rightTab);

        // This is the main logic that makes it animate like the stretchy tab indicator.
        float uxEndOffset;
        float tabIndicatorWidthEaseOut;
        // When moving right, the right edge leads and the left edge trails. At fraction 0.5 they
        // are about 71% and 29% of the way. Equal left edges take the else branch.
        if (targetIndicator.left < nextIndicator.left) {
            uxEndOffset = easeIn(fraction);
            tabIndicatorWidthEaseOut = easeOut(fraction);
        } else {
            uxEndOffset = easeOut(fraction);
            tabIndicatorWidthEaseOut = easeIn(fraction);
        }

        // Setting these coordinates will move the tab indicator. Durring the transition,
        // the left and right of the indicator will be different, creating an effect that
        // the end position of the indicator is catching up to its starting position.
        indicator.setBounds(
                animation.AnimationMath.lerp(
                        (int) targetIndicator.left, (int) nextIndicator.left, uxEndOffset),
                indicator.getBounds().top,
                animation.AnimationMath.lerp(
                        (int) targetIndicator.right, (int) nextIndicator.right, tabIndicatorWidthEaseOut),
                indicator.getBounds().bottom);
    }
}
