/*
 * Bridges Animatable2 drawable events to a subclass: getAnimationCallback lazily builds one
 * callback that forwards start and end to the no-op hooks onAnimationStart2 and onAnimationEnd2,
 * which subclasses override.
 */
package app.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class DrawableAnimationHolder {
    public Animatable2.AnimationCallback animationCallback;

    public Animatable2.AnimationCallback getAnimationCallback() {
        // Built on first use and then reused, so the instance later passed to unregister matches
        // the one registered.
        if (animationCallback == null) {
            animationCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    DrawableAnimationHolder.this.onAnimationEnd2(drawable);
                }

                @Override
                public void onAnimationStart(Drawable drawable) {
                    DrawableAnimationHolder.this.onAnimationStart2(drawable);
                }
            };
        }
        return animationCallback;
    }

    public void onAnimationEnd2(Drawable drawable) {
    }

    public void onAnimationStart2(Drawable drawable) {
    }
}
