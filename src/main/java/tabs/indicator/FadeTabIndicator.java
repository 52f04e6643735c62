package tabs.indicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

/**
 * In this version of the TabIndicatorInterpolator, we modify the transparency of
 * the indicator instead of stretching.
 *
 * <p>This fades the indicator out until it is hidden at 50% of the transition,
 * then fades it back in at the new position.
 *
 * <p>This provides a simple and clean transition between tab states.
 */
public class FadeTabIndicator extends TabIndicatorInterpolator {
    /**
     * Calculates the updated indicator coordinates and alpha and applies them to the indicator.
     */
    @Override
    public void updateIndicatorForOffset(
            TabLayout layout, View leftTab, View rightTab, float fraction, Drawable indicator) {
        float alpha;

        // Fades out over the first half and back in over the second, so alpha is 0 at exactly 0.5.
        if (fraction < 0.5f) {
            alpha = animation.AnimationMath.lerpInRange(1, 0, 0, 0.5f, fraction);
        } else {
            alpha = animation.AnimationMath.lerpInRange(0, 1, 0.5f, 1, fraction);
        }
        // Uses the same 0.5 cutoff as the alpha, so the jump to the other tab happens while the
        // indicator is invisible.
        RectF bounds = calculateIndicatorWidthForTab(layout, fraction < 0.5f ? leftTab : rightTab);
        indicator.setBounds(
                (int) bounds.left,
                indicator.getBounds().top,
                (int) bounds.right,
                indicator.getBounds().bottom);
        // Drawable alpha runs from 0 to 255. The cast truncates, so 0.5 gives 127.
        indicator.setAlpha((int) (alpha * 255));
    }
}
