/*
 * Image view that paints its bitmap clipped to a shape with rounded top corners and square bottom
 * corners, and darkens it while pressed. onMeasure sizes contentRect to the view and places the
 * two corner boxes that the arcs follow. onDraw builds a fresh rounded bitmap from the drawable on
 * each pass and recycles the previous one. onTouchEvent sets the shared pressed flag and calls
 * invalidate, so the next draw switches between the normal and darkened rendering.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

public class MainItemCover extends ColorFiltImageView {
    /**
     * Corner radius of 20 design units, scaled by the screen layout. Each corner box is twice this
     * size.
     */
    private int cornerRadius = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
    /**
     * Set on touch down and cleared on up or cancel. createRoundedBitmap reads it to choose the
     * tint.
     */
    boolean pressed = false;

    private Paint paint;
    private Bitmap roundedBitmap;

    private RectF contentRect = new RectF(0, 0, 0, 0);
    private RectF topLeftRect = new RectF();
    private RectF topRightRect = new RectF();

    public MainItemCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public MainItemCover(Context context) {
        this(context, null);
    }

    public MainItemCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            updateHitRect();
            if (roundedBitmap != null && !roundedBitmap.isRecycled())
                roundedBitmap.recycle();
            // The drawable must be a BitmapDrawable or this cast throws. The rounded result is
            // drawn stretched to fill contentRect.
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            canvas.drawBitmap(createRoundedBitmap(bitmap), null, contentRect, paint);
        }
        else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // contentRect keeps left and top at 0; only its size follows the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentRect.right = getMeasuredWidth();
        contentRect.bottom = getMeasuredHeight();

        topLeftRect.left = contentRect.left;
        topLeftRect.top = contentRect.top;
        // Each corner box is a square of side 2r, so the arc drawn in it has radius r. Example:
        // width 300 and r 20 give topLeftRect 0..40 by 0..40 and topRightRect 260..300 by 0..40.
        topLeftRect.right = contentRect.left + cornerRadius * 2;
        topLeftRect.bottom = contentRect.top + cornerRadius * 2;

        topRightRect.left = contentRect.right - cornerRadius * 2;
        topRightRect.top = contentRect.top;
        topRightRect.right = contentRect.right;
        topRightRect.bottom = contentRect.top + cornerRadius * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            // Returning false lets a disabled or non-clickable cover pass the gesture on to other
            // views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                AppGlobals.uiManager.playClick();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A click fires only if the finger is lifted inside hitRect, so dragging off the
                // image before releasing cancels the click.
                if (hitRect.contains(downX, downY)) {
                    performClick();
                }
                // fall through: releasing also clears the pressed state
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        // Once the view is clickable and enabled it consumes every event, so it receives the rest
        // of the gesture. Move events are ignored.
        return true;
    }

    // Clips the source bitmap to a shape with rounded top corners; darkened while pressed.
    private Bitmap createRoundedBitmap(Bitmap src) {
        roundedBitmap = Bitmap.createBitmap((int)contentRect.right, (int)contentRect.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pnt.setStyle(Paint.Style.FILL);
        pnt.setStrokeWidth(1);
        if (pressed) {
            pnt.setColor(Color.GRAY);
        }
        Path path = new Path();
        path.moveTo(contentRect.left, contentRect.top + cornerRadius);
        path.lineTo(contentRect.left, contentRect.bottom);
        path.lineTo(contentRect.right, contentRect.bottom);
        path.lineTo(contentRect.right, contentRect.top + cornerRadius);
        // Sweeps 90 degrees counter-clockwise from the right edge to the top of the right corner.
        // setLastPoint then pins the end of the arc to (right - r, top) before the top edge runs
        // left.
        path.arcTo(topRightRect, 0, -90);
        path.setLastPoint(contentRect.right - cornerRadius, contentRect.top);
        path.lineTo(contentRect.left + cornerRadius, contentRect.top);
        // Arcs from the top of the left corner down to its left edge. close then joins it back to
        // the start at (left, top + r).
        path.arcTo(topLeftRect, -90, -90);
        path.close();

        canvas.drawPath(path, pnt);

        if (pressed) {
            // The shape was painted gray, so MULTIPLY darkens the bitmap. MULTIPLY's alpha is
            // source alpha times destination alpha, so pixels outside the shape stay transparent,
            // just as with SRC_IN.
            pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        } else {
            // SRC_IN keeps the bitmap only where the path was painted, which produces the rounded
            // clip.
            pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(src, null, contentRect, pnt);

        return roundedBitmap;
    }
}
