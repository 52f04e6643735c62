package app.richtext

import A1.B_2
import A1.l_2
import A1.w_2
import A1.x_2
import D1.e_2
import H1.a_2
import H1.k_2
import H1.o_2
import I1.v_2
import U0.G_2
import U0.q0_2
import w1.L_2

class TextStyleBuilder(
    var color: Long = G_2.b.f(),
    var fontSize: Long = v_2.b.a(),
    var fontWeight: B_2? = null,
    var fontStyle: w_2? = null,
    var fontSynthesis: x_2? = null,
    var fontFamily: l_2? = null,
    var fontFeatureSettings: String? = null,
    var letterSpacing: Long = v_2.b.a(),
    var baselineShift: a_2? = null,
    var textGeometricTransform: o_2? = null,
    var localeList: e_2? = null,
    var background: Long = G_2.b.f(),
    var textDecoration: k_2? = null,
    var shadow: q0_2? = null
) {
    /**
     * Arguments are passed by position. color and background are both Long, as are fontSize and
     * letterSpacing, so swapping either pair would still compile.
     */
    fun toSpanStyle(): L_2 =
        L_2(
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
