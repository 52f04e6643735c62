/*
 * Draws a filled round bullet in a paragraph's leading margin and reserves room for it, optionally
 * in its own color. The paint's style and color are put back after each draw, so text drawn with
 * the same paint afterwards is unaffected.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class BulletSpan implements LeadingMarginSpan {
    /**
     * Shared by every instance and built once, on the first hardware-accelerated draw, using that
     * span's radius; later spans reuse it as it is.
     */
    public static Path circlePath;
    public final int gapWidth;
    public final int radius;
    public final boolean useColor;
    public final int color;

    public BulletSpan() {
        this.gapWidth = 2;
        this.radius = 4;
        this.useColor = false;
        this.color = 0;
    }

    public BulletSpan(int radius, int gapWidth, int color) {
        this.gapWidth = gapWidth;
        this.radius = radius;
        this.useColor = true;
        this.color = color;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the line where the span starts gets a bullet, so a span that covers several lines
        // draws it once.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldcolor = 0;

            if (this.useColor) {
                oldcolor = p.getColor();
                p.setColor(this.color);
            }

            p.setStyle(Paint.Style.FILL);
            if (c.isHardwareAccelerated()) {
                if (circlePath == null) {
                    BulletSpan.circlePath = new Path();
                    BulletSpan.circlePath.addCircle(0, 0, 1.2f * this.radius, Path.Direction.CW);
                }

                c.save();
                // dir is the paragraph direction (1 or -1 in Layout), so the center moves from x
                // into the margin on either side; the vertical center is the midpoint of the line.
                c.translate(x + dir * (1 + 1.2f * this.radius), (top + bottom) / 2.0f);
                c.drawPath(BulletSpan.circlePath, p);
                c.restore();
            } else {
                c.drawCircle(x + dir * (this.radius + 1), (top + bottom) / 2.0f, this.radius, p);
            }

            if (this.useColor) {
                p.setColor(oldcolor);
            }

            p.setStyle(style);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The bullet's diameter plus the gap: the default span reserves 2*4+2 = 10 pixels.
        return 2 * this.radius + this.gapWidth;
    }
}
