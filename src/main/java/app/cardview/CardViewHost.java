/*
 * Gives a card delegate access to the card's view and background, its two padding flags, and
 * setters for background and padding.
 */
package app.cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardViewHost {
    Drawable getCardBackground();

    View getCardView();

    boolean isPreventCornerOverlap();

    boolean isUseCompatPadding();

    void setBackground(Drawable drawable);

    void setPadding(int left, int top, int right, int bottom);
}
