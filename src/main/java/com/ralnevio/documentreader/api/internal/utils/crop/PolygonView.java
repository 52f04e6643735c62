package com.ralnevio.documentreader.api.internal.utils.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four corners of a crop, drawn over the image and moved by dragging. Points are set in the
 * view's pixels and read back in the image's pixels (times the scale), ordered clockwise from
 * the top left: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
 */
public class PolygonView extends View {
    private final List<PointF> corners = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scaleX = 1f;
    private float scaleY = 1f;
    private PointF dragged;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(63, 81, 181));
        linePaint.setStrokeWidth(4f);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Four points, in any order of keys: they are put in clockwise order from the top left. */
    public void setPoints(Map<Integer, PointF> points) {
        corners.clear();
        if (isValidShape(points)) corners.addAll(ordered(new ArrayList<>(points.values())));
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        List<PointF> ordered = ordered(corners);
        for (int i = 0; i < ordered.size(); i++) {
            PointF p = ordered.get(i);
            points.put(i, new PointF(Math.round(p.x * scaleX), Math.round(p.y * scaleY)));
        }
        return points;
    }

    public boolean isValidShape(Map<Integer, PointF> points) {
        if (points == null || points.size() != 4) return false;
        for (PointF p : points.values()) {
            if (p == null || Float.isNaN(p.x) || Float.isNaN(p.y) || Float.isInfinite(p.x) || Float.isInfinite(p.y)) return false;
        }
        return true;
    }

    /** Top two by y, left first; then the bottom two, right first. */
    static List<PointF> ordered(List<PointF> points) {
        List<PointF> byY = new ArrayList<>(points);
        Collections.sort(byY, (a, b) -> Float.compare(a.y, b.y));
        List<PointF> result = new ArrayList<>();
        if (byY.size() != 4) return result;
        PointF a = byY.get(0), b = byY.get(1), c = byY.get(2), d = byY.get(3);
        result.add(a.x <= b.x ? a : b);
        result.add(a.x <= b.x ? b : a);
        result.add(c.x >= d.x ? c : d);
        result.add(c.x >= d.x ? d : c);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                float best = Float.MAX_VALUE;
                for (PointF p : corners) {
                    float distance = (p.x - event.getX()) * (p.x - event.getX()) + (p.y - event.getY()) * (p.y - event.getY());
                    if (distance < best) {
                        best = distance;
                        dragged = p;
                    }
                }
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.set(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            default:
                dragged = null;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<PointF> ordered = ordered(corners);
        for (int i = 0; i < ordered.size(); i++) {
            PointF from = ordered.get(i), to = ordered.get((i + 1) % ordered.size());
            canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
            canvas.drawCircle(from.x, from.y, 16f, linePaint);
        }
    }
}
