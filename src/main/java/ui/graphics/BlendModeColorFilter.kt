/*
 * Color filter defined by a color and blend mode; equality, hash and text form use only those two
 * values, never the wrapped native filter.
 */
package ui.graphics

import android.graphics.ColorFilter

class BlendModeColorFilter(
    val color: Color,
    val blendMode: BlendMode,
    nativeColorFilter: ColorFilter,
) : ColorFilterBase(nativeColorFilter) {
    /**
     * Builds the native filter from the same color and mode, so the stored values and the filter
     * stay consistent.
     */
    constructor(
        color: Color,
        blendMode: BlendMode
    ) : this(color, blendMode, ColorFilters.createColorFilter(color, blendMode))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlendModeColorFilter) return false

        return color == other.color && blendMode == other.blendMode
    }

    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + blendMode.hashCode()
        return result
    }

    override fun toString(): String =
        "BlendModeColorFilter(color=$color, blendMode=$blendMode)"
}
