/*
 * Converts between Android Spanned text and d_2 values by storing each style range as an
 * Annotation span keyed "androidx.compose.text.SpanStyle". fromCharSequence reads those
 * annotations back through SpanStyleParser, and toCharSequence writes them with SpanStyleWriter. A
 * round trip therefore depends on both sides using the same key and on the parser reading what the
 * writer encodes. Saving, restoring and the saveability check are handed to AnnotatedStringSaver.
 */
package app.richtext

import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import w1.L_2
import w1.d_2
import m1.V_2

object AnnotatedStrings {
    fun saveAnnotated(annotated: d_2): V_2 {
        return AnnotatedStringSaver.saveAnnotated(annotated)
    }

    fun fromCharSequence(charSequence: CharSequence?): d_2? {
        if (charSequence == null) return null
        if (charSequence !is Spanned) {
            return d_2(charSequence.toString())
        }
        val spans: Array<Annotation> =
            charSequence.getSpans(0, charSequence.length, Annotation::class.java)
        val spanStyles: java.util.ArrayList<d_2.d_3<L_2>> =
            java.util.ArrayList<d_2.d_3<L_2>>()
        // length is the last index and the loop covers 0..length inclusive. For example, 3 spans
        // give length 2, so i runs 0, 1, 2, while no spans give -1 and an empty range list.
        val length: Int = spans.size - 1
        if (0 <= length) {
            var i: Int = 0
            while (true) {
                val annotation: Annotation = spans[i]
                if (annotation.getKey() == "androidx.compose.text.SpanStyle") {
                    val start: Int = charSequence.getSpanStart(annotation)
                    val end: Int = charSequence.getSpanEnd(annotation)
                    val style: L_2 = SpanStyleParser(annotation.getValue()).parseSpanStyle()
                    spanStyles.add(d_2.d_3<L_2>(style, start, end))
                }
                if (i == length) {
                    break
                }
                i++
            }
        }
        return d_2(charSequence.toString(), spanStyles)
    }

    fun toCharSequence(annotated: d_2): CharSequence {
        if (annotated.j().isEmpty()) {
            return annotated.m()
        }
        val spannable: Spannable = SpannableString(annotated.m())
        val writer: SpanStyleWriter = SpanStyleWriter()
        val size: Int = annotated.j().size
        for (i in 0..<size) {
            val range: d_2.d_3<L_2> = annotated.j().get(i)
            val spanStyle: L_2 = range.a()
            val start: Int = range.b()
            val end: Int = range.c()
            // One writer is reused for every range, so it must be reset or the previous range's
            // encoding would leak into this one.
            writer.reset()
            writer.writeSpanStyle(spanStyle)
            // Exclusive on both ends, so text inserted at either edge is not styled. The key
            // matches the one fromCharSequence filters on.
            spannable.setSpan(
                Annotation("androidx.compose.text.SpanStyle", writer.encodedValue()),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    fun restoreAnnotated(saverScope: V_2): d_2 {
        return AnnotatedStringSaver.restoreAnnotated(saverScope)
    }

    fun isSaveable(saverScope: V_2): kotlin.Boolean {
        return AnnotatedStringSaver.isSaveable(saverScope)
    }
}
