package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the square where the camera focuses after a tap: solid when focusing succeeded, dashed
 * when it failed, gone after the fade delay.
 */
public class DrawRectangleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private boolean showing;
    private int fadeAfter;

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** How long the square stays, in milliseconds. */
    public void setFadeAfter(int fadeAfter) {
        this.fadeAfter = fadeAfter;
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setDrawingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** A square of the given size centred on the tap. */
    public void showFocus(int x, int y, int width, int height, boolean positive) {
        square.set(x - width / 2f, y - height / 2f, x + width / 2f, y + height / 2f);
        paint.setPathEffect(positive ? null : new android.graphics.DashPathEffect(new float[]{10, 10}, 0));
        showing = true;
        invalidate();
        removeCallbacks(hide);
        postDelayed(hide, fadeAfter);
    }

    private final Runnable hide = () -> {
        showing = false;
        invalidate();
    };

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) canvas.drawRect(square, paint);
    }
}
