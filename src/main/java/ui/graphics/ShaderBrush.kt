package ui.graphics

import ui.geometry.Offset
import ui.geometry.Size

/**
 * Sealed, so every subclass must be declared in this package and module.
 */
sealed class ShaderBrush {
    /**
     * This is a non-open val, so every brush reports Unspecified.
     */
    val intrinsicSize: Size =
        Size.Unspecified

    abstract fun applyBrush(
        size: Size,
        p: Paint,
        alpha: Float,
    )

    /**
     * create passes null stop positions. createVertical keeps x at 0 for both ends, so color
     * changes only along y. By default it runs from y = 0 to an infinite endY with Clamp.
     */
    companion object {

        /**
         * Creates a linear gradient brush between [offsetFrom] and [offsetTo].
         *
         * @param colors List of colors to be rendered inside the gradient area
         * @param offsetFrom The offset where the gradient begins
         * @param offsetTo The offset where the gradient ends
         * @param tileMode Determines the strategy for drawing the gradient
         */
        fun create(
            colors: List<Color>,
            offsetFrom: Offset,
            offsetTo: Offset,
            tileMode: TileMode,
        ): ShaderBrush =
            LinearGradient(
                colors,
                null,
                offsetFrom,
                offsetTo,
                tileMode,
            )

        /**
         * Creates a vertical linear gradient with the provided colors between the [startY],
         * the top of the vertical gradient, and [endY], bottom of the gradient.
         *
         * @param colors List of colors to be rendered inside the gradient area
         * @param startY The vertical coordinate to start the linear gradient, the color transition
         *        begins at the top of this gradient
         * @param endY The vertical coordinate to end the linear gradient, the color transition
         *        ends at the bottom of this gradient
         * @param tileMode Determines the strategy for drawing the gradient
         */
        fun createVertical(
            colors: List<Color>,
            startY: Float = 0.0f,
            endY: Float = Float.POSITIVE_INFINITY,
            tileMode: TileMode = TileMode.Clamp,
        ): ShaderBrush =
            create(
                colors,
                Offset(0.0f, startY),
                Offset(0.0f, endY),
                tileMode,
            )
    }
}
