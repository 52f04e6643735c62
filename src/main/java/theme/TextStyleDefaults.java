package theme;

import material.StyleSet;

public abstract class TextStyleDefaults {

    /**
     * One shared instance, and getDefaultStyle always returns this same object.
     */
    public static final StyleSet defaultStyle = new StyleSet(null, null, null, null, null, 31, null);

    public static final StyleSet getDefaultStyle() {
        return defaultStyle;
    }
}
