package overlay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.internal.utils.HologramRectView;

/**
 * Shows the user how to tilt the document for the hologram check: the picture rocks about its
 * vertical axis (position 0) or its horizontal one (any other), until stopped.
 */
public class HologramAnimator {
    public final ImageView hologramView;
    public final HologramRectView rectView;
    private ObjectAnimator animator;

    public HologramAnimator(ImageView hologramView, HologramRectView rectView) {
        this.hologramView = hologramView;
        this.rectView = rectView;
    }

    public void show(int position) {
        stop();
        hologramView.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(hologramView, position == 0 ? View.ROTATION_Y : View.ROTATION_X, -20f, 20f);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stop() {
        if (animator != null) animator.cancel();
        animator = null;
        hologramView.setRotationX(0);
        hologramView.setRotationY(0);
        hologramView.setVisibility(View.INVISIBLE);
        if (rectView != null) rectView.clearRects();
    }
}
