/*
 * Declares the operations a card view backend performs on a CardViewHost: creating its background
 * from color, radius, elevation and shadow size, reading and changing those values, reporting
 * minimum size, and recomputing padding. Every per-card method takes the host as its first
 * argument, so one delegate can serve many cards.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardViewDelegate {
    void create(CardViewHost cardViewHost, Context context, ColorStateList colorStateList, float radius, float elevation, float shadowSize);

    ColorStateList getBackgroundColor(CardViewHost cardViewHost);

    float getElevation2(CardViewHost cardViewHost);

    float getMinimumHeight(CardViewHost cardViewHost);

    float getMinimumWidth(CardViewHost cardViewHost);

    float getRadius(CardViewHost cardViewHost);

    float getShadowSize(CardViewHost cardViewHost);

    void initStatic();

    void initialize(CardViewHost cardViewHost);

    void refreshPadding(CardViewHost cardViewHost);

    void setBackgroundColor(CardViewHost cardViewHost, ColorStateList colorStateList);

    void setElevation2(CardViewHost cardViewHost, float elevation);

    void setRadius(CardViewHost cardViewHost, float radius);

    void setShadowSize(CardViewHost cardViewHost, float shadowSize);

    void updatePadding(CardViewHost cardViewHost);
}
