package overlay;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

/** The document frame of the capture screen: its size in the preview, its shape and its drawing. */
public class CardShapeUtils {

    public static class LayoutSize {
        public final int width;
        public final int height;

        public LayoutSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * The frame inside the preview less the spacing on each side. Status "max" fills that area;
     * otherwise the frame has the card's width-to-height ratio, held within minRatio..maxRatio (a
     * card of unknown size takes maxRatio), as wide as fits.
     */
    public static LayoutSize computeLayout(String status, int orientation, int previewWidth, int previewHeight,
                                           int cardWidth, int cardHeight, double minRatio, double maxRatio,
                                           float frameSpacing, int displayMode) {
        int availableWidth = Math.max(0, (int) (previewWidth - 2 * frameSpacing));
        int availableHeight = Math.max(0, (int) (previewHeight - 2 * frameSpacing));
        if ("max".equals(status) || availableWidth == 0 || availableHeight == 0) {
            return new LayoutSize(availableWidth, availableHeight);
        }
        double ratio = cardWidth > 0 && cardHeight > 0 ? (double) cardWidth / cardHeight : maxRatio;
        if (maxRatio > 0) ratio = Math.min(ratio, maxRatio);
        ratio = Math.max(ratio, minRatio);
        if (ratio <= 0) return new LayoutSize(availableWidth, availableHeight);
        int width = availableWidth;
        int height = (int) Math.round(width / ratio);
        if (height > availableHeight) {
            height = availableHeight;
            width = (int) Math.round(height * ratio);
        }
        return new LayoutSize(width, height);
    }

    /** Shape type 1 is a rectangle with rounded corners, any other a plain rectangle. */
    public static Shape createShape(int shapeType, float cornerRadius, int strokeWidth, int width, int height) {
        Shape shape;
        if (shapeType == 1) {
            float r = cornerRadius;
            shape = new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null);
        } else {
            shape = new RectShape();
        }
        shape.resize(width, height);
        return shape;
    }

    /** The frame's fill colour under its border, drawn with the given line cap and colour. */
    public static Drawable createBackground(Shape shape, Paint.Cap strokeCap, int borderColor, int frameBackground) {
        ShapeDrawable fill = new ShapeDrawable(shape);
        fill.getPaint().setColor(frameBackground);
        ShapeDrawable border = new ShapeDrawable(shape);
        Paint paint = border.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeCap(strokeCap != null ? strokeCap : Paint.Cap.BUTT);
        paint.setColor(borderColor);
        return new LayerDrawable(new Drawable[]{fill, border});
    }
}
