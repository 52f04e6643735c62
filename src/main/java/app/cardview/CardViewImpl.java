/*
 * Implements the card delegate by keeping color, radius and shadow size in the host's
 * CardViewBackground drawable and elevation on the view itself. create must run first, because
 * every other per-card method reaches that drawable through getDelegate's cast. Each shadow-size
 * change goes through setShadowSize, which updates the drawable and then recomputes padding, so
 * initialize and refreshPadding just reapply the current size.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class CardViewImpl implements CardViewDelegate {
    @Override
    public void initStatic() {
    }

    @Override
    public void initialize(CardViewHost cardViewHost) {
        setShadowSize(cardViewHost, getShadowSize(cardViewHost));
    }

    @Override
    public void setBackgroundColor(CardViewHost cardViewHost, ColorStateList colorStateList) {
        getDelegate(cardViewHost).setColor(colorStateList);
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewHost cardViewHost) {
        return getDelegate(cardViewHost).getColor();
    }

    @Override
    public void setRadius(CardViewHost cardViewHost, float radius) {
        getDelegate(cardViewHost).setRadius(radius);
    }

    @Override
    public float getRadius(CardViewHost cardViewHost) {
        return getDelegate(cardViewHost).getRadius();
    }

    @Override
    public void setShadowSize(CardViewHost cardViewHost, float shadowSize) {
        // Drawable first, padding second: updatePadding reads radius and shadow size back from the
        // drawable, so reversing the order would pad with stale values.
        getDelegate(cardViewHost).setShadowSizeAndPadding(shadowSize, cardViewHost.isPreventCornerOverlap(), cardViewHost.isUseCompatPadding());
        updatePadding(cardViewHost);
    }

    @Override
    public float getShadowSize(CardViewHost cardViewHost) {
        return getDelegate(cardViewHost).getShadowSize();
    }

    @Override
    public float getMinimumWidth(CardViewHost cardViewHost) {
        // A shadow size of 4 gives a minimum of 8.
        return getShadowSize(cardViewHost) * 2.0f;
    }

    @Override
    public float getMinimumHeight(CardViewHost cardViewHost) {
        return getShadowSize(cardViewHost) * 2.0f;
    }

    @Override
    public void updatePadding(CardViewHost cardViewHost) {
        // Without corner-overlap prevention, all padding is reset to zero, replacing any insets
        // set earlier.
        if (!cardViewHost.isPreventCornerOverlap()) {
            cardViewHost.setPadding(0, 0, 0, 0);
            return;
        }
        float radius = getRadius(cardViewHost);
        float shadowSize = getShadowSize(cardViewHost);
        // Insets are rounded up, so a computed inset of 3.2 gives 4 pixels, never less than the
        // computed value.
        int horizontalInset = (int) Math.ceil(CardMath.getHorizontalInset(radius, shadowSize, cardViewHost.isUseCompatPadding()));
        int verticalInset = (int) Math.ceil(CardMath.getVerticalInset(radius, shadowSize, cardViewHost.isUseCompatPadding()));
        cardViewHost.setPadding(horizontalInset, verticalInset, horizontalInset, verticalInset);
    }

    @Override
    public void setElevation2(CardViewHost cardViewHost, float elevation) {
        cardViewHost.getCardView().setElevation(elevation);
    }

    @Override
    public float getElevation2(CardViewHost cardViewHost) {
        return cardViewHost.getCardView().getElevation();
    }

    @Override
    public void create(CardViewHost cardViewHost, Context context, ColorStateList colorStateList, float radius, float elevation, float shadowSize) {
        cardViewHost.setBackground(new CardViewBackground(colorStateList, radius));
        View cardView = cardViewHost.getCardView();
        // The view clips its content to its outline; elevation is set on the view before
        // setShadowSize pads it.
        cardView.setClipToOutline(true);
        cardView.setElevation(elevation);
        setShadowSize(cardViewHost, shadowSize);
    }

    @Override
    public void refreshPadding(CardViewHost cardViewHost) {
        setShadowSize(cardViewHost, getShadowSize(cardViewHost));
    }

    /**
     * Casts the host's background, so it throws ClassCastException if create has not installed a
     * CardViewBackground.
     */
    public final CardViewBackground getDelegate(CardViewHost cardViewHost) {
        return (CardViewBackground) cardViewHost.getCardBackground();
    }
}
