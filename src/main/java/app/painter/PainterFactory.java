/*
 * Builds TextPainter objects from a Text, a color, a packed size and a filter quality.
 * createPainterWithDefaults replaces the arguments flagged in mask with defaults, then hands off
 * to createPainter.
 */
package app.painter;

import ui.units.ColorDefaults;
import ui.units.SizeUtils;

import ui.graphics.FilterQualityDefaults;
import ui.graphics.Text;

@SuppressWarnings("ALL")
public abstract class PainterFactory {
    public static final TextPainter createPainter(
            Text text,
            long color,
            long size,
            int filterQuality
    ) {
        TextPainter painter = new TextPainter(text, color, size, null);
        // Filter quality is not a constructor argument, so it is applied after construction.
        painter.setFilterQuality(filterQuality);
        return painter;
    }

    // Each set bit in mask replaces the matching argument with its default.
    public static TextPainter createPainterWithDefaults(
            Text text,
            long color,
            long size,
            int filterQuality,
            int mask,
            Object ignored
    ) {
        // Bit value 1 is not tested, so text is always used as given; mask 6, for example,
        // replaces color and size but keeps filterQuality.
        if ((mask & 2) != 0) {
            color = ColorDefaults.instance.getDefaultColor();
        }
        // The default size is taken from the text's own width and height.
        if ((mask & 4) != 0) {
            // width in the high 32 bits, height in the low 32 bits
            size = SizeUtils.packSize(
                    (((long) text.getWidth()) << 32) | (((long) text.getHeight()) & 4294967295L)
            );
        }
        if ((mask & 8) != 0) {
            filterQuality = FilterQualityDefaults.instance.getDefaultFilterQuality();
        }
        return createPainter(text, color, size, filterQuality);
    }
}
