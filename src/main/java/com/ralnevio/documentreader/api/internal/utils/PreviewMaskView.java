package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Dims the camera preview around the document frame: the mask colour everywhere but the frame. */
public class PreviewMaskView extends View {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float[] radius = new float[8];
    private Rect rect;

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(128);
    }

    /** The mask colour; its alpha is set apart. */
    public void setBackgroundMaskColor(int color) {
        int alpha = maskPaint.getAlpha();
        maskPaint.setColor(color);
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    public void setBackgroundMaskAlpha(int alpha) {
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    /** The corner radii of the frame's hole, as Path.addRoundRect takes them (eight values). */
    public void setRadius(float[] radius) {
        this.radius = radius;
    }

    /** The frame's hole, in this view's coordinates; null masks nothing out. */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (rect != null) path.addRoundRect(new RectF(rect), radius, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
    }
}
