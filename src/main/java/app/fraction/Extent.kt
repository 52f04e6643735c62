/*
 * Describes an extent as either full or a fraction, which defaults to one half.
 */
package app.fraction

public sealed interface Extent {
    public data object Full : Extent

    public data class Fraction(
        val fraction: Float = 0.5f,
    ) : Extent
}
