/*
 * Shares one default-constructed material3 Shapes instance through a public field and getter.
 */
package theme;

import androidx.compose.material3.Shapes;

public abstract class TextStyleDefaults {

    public static final Shapes defaultStyle = new Shapes();

    public static final Shapes getDefaultStyle() {
        return defaultStyle;
    }
}
