package com.quanevan.tyty.common.customView;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Rounded rectangle with a radius per corner, an optional fill and an optional stroke. The path is
 * built only in setBounds, so radius changes show only after the next setBounds.
 */
public class RoundRectDrawable extends Drawable {
    private final Paint paint;
    private final boolean insetStroke;
    // 坐标
    private int left, top, right, bottom;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth = 0;
    private Path path;

    // 圆角
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    /**
     * Constructor.
     *
     * @param cornerRadius corner radius of rectangle
     * @param insetStroke  inset the outline by half the stroke width if true
     * @param fillColor    fill color
     */
    public RoundRectDrawable(int cornerRadius, boolean insetStroke, int fillColor) {
        bottomRightRadius = bottomLeftRadius = topRightRadius = topLeftRadius = cornerRadius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.insetStroke = insetStroke;
        this.fillColor = fillColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Rebuilds the path from the stored bounds, because the stroke width changes the inset.
        setBounds(left, top, right, bottom);
    }

    /**
     * Set stroke color.
     *
     * @param strokeColor color of the stroke
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Set color of drawable.
     *
     * @param fillColor color to set drawable to
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Sets corner radius of this rounded rectangle.
     *
     * @param radius corner radius in pixels.
     */
    public void setCornerRadius(int radius) {
        // Like setCornerRadii, this does not rebuild the path.
        bottomRightRadius = bottomLeftRadius = topRightRadius = topLeftRadius = radius;
    }

    /**
     * Sets corner radius of this rounded rectangle, for each corner specified
     * individually.
     *
     * @param topLeftRadius     top left corner radius in pixels.
     * @param topRightRadius    top right corner radius in pixels.
     * @param bottomLeftRadius  bottom left corner radius in pixels.
     * @param bottomRightRadius bottom right corner radius in pixels.
     */
    public void setCornerRadii(int topLeftRadius, int topRightRadius, int bottomLeftRadius,
                               int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The bounds are stored before the inset, so setStrokeWidth can rebuild from the outer
        // rectangle.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // A stroke is drawn centered on the path, so insetting by half its width keeps it inside
        // the bounds. Example: bounds 0..100 with stroke 6 put the path at 3..97. Integer division
        // makes stroke 5 inset by 2.
        if (insetStroke) {
            int i = strokeWidth / 2;
            left += i;
            top += i;
            right -= i;
            bottom -= i;
        }

        path = new Path();

        // Each radius is expected to be at most half the shorter side. Nothing clamps it.
        path.moveTo(left + topLeftRadius, top);// 左上方起点

        // A topRight cornor
        path.lineTo(right - topRightRadius, top);
        // Each arc rectangle is a 2*radius square in the corner. Angles are clockwise from the
        // positive x axis, so -90 starts at the top edge.
        path.arcTo(
                new RectF(right - 2 * topRightRadius, top, right,
                        top + 2 * topRightRadius), -90, 90);

        // B bottomRight cornor
        path.lineTo(right, bottom - bottomRightRadius);
        path.arcTo(new RectF(right - 2 * bottomRightRadius, bottom - 2
                * bottomRightRadius, right, bottom), 0, 90);

        // C bottomLeft cornor
        path.lineTo(left + bottomLeftRadius, bottom);
        path.arcTo(new RectF(left, bottom - 2 * bottomLeftRadius,
                left + 2 * bottomLeftRadius, bottom), 90, 90);

        // D topLeft cornor
        path.lineTo(left, top + topLeftRadius);
        path.arcTo(new RectF(left, top, left + 2 * topLeftRadius,
                top + 2 * topLeftRadius), 180, 90);

        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // A fill color of 0 skips the fill, and a stroke width of 0 or less skips the stroke. The
        // fill is drawn first so the stroke lies on top.
        if (fillColor != 0) {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        if (strokeWidth > 0) {
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the colors are.
        return PixelFormat.TRANSLUCENT;
    }
}
