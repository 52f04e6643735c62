package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import docreader.result.FloatRect;

import java.util.ArrayList;
import java.util.List;

/** Outlines the areas where the document's hologram (liveness) is checked, over the preview. */
public class HologramRectView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<FloatRect> rects = new ArrayList<>();

    public HologramRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    /** The areas, each relative to this view's size (0..1). */
    public void setDocLivenessRects(List rects) {
        this.rects.clear();
        for (Object rect : rects) {
            if (rect instanceof FloatRect) this.rects.add((FloatRect) rect);
        }
        invalidate();
    }

    public void clearRects() {
        rects.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (FloatRect rect : rects) {
            canvas.drawRect(rect.x * getWidth(), rect.y * getHeight(), (rect.x + rect.width) * getWidth(), (rect.y + rect.height) * getHeight(), paint);
        }
    }
}
