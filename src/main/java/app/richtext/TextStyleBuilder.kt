/*
 * Holds every SpanStyle attribute as a mutable property, so a style can be built field by field
 * and then turned into a SpanStyle in one call. Unset fields keep Color.Unspecified,
 * TextUnit.Unspecified or null, which SpanStyle treats as not set.
 */
package app.richtext

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.unit.TextUnit

/**
 * Each toSpanStyle call builds a new SpanStyle from the current values, so later changes here do
 * not alter one already returned. When the builder is reused, values from an earlier style carry
 * over unless reassigned.
 */
class TextStyleBuilder(
    var color: Color = Color.Unspecified,
    var fontSize: TextUnit = TextUnit.Unspecified,
    var fontWeight: FontWeight? = null,
    var fontStyle: FontStyle? = null,
    var fontSynthesis: FontSynthesis? = null,
    var fontFamily: FontFamily? = null,
    var fontFeatureSettings: String? = null,
    var letterSpacing: TextUnit = TextUnit.Unspecified,
    var baselineShift: BaselineShift? = null,
    var textGeometricTransform: TextGeometricTransform? = null,
    var localeList: LocaleList? = null,
    var background: Color = Color.Unspecified,
    var textDecoration: TextDecoration? = null,
    var shadow: Shadow? = null
) {
    /**
     * Arguments are passed by position. color and background are both Color, and fontSize and
     * letterSpacing both TextUnit, so swapping either pair would still compile.
     */
    fun toSpanStyle(): SpanStyle =
        SpanStyle(
            color,
            fontSize,
            fontWeight,
            fontStyle,
            fontSynthesis,
            fontFamily,
            fontFeatureSettings,
            letterSpacing,
            baselineShift,
            textGeometricTransform,
            localeList,
            background,
            textDecoration,
            shadow
        )
}
