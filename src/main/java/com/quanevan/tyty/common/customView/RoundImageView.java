/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle by painting a BitmapShader
 * through a scaled and centered matrix, with optional gray-cover and pressed overlays. The
 * constructor reads the border radius, border color and shape type from XML. In circle mode
 * onMeasure squares the view and sets diameter and radius; in round mode onSizeChanged builds the
 * padded rectangle. onDraw rebuilds the shader from the current drawable on every frame before
 * drawing the shape. Touch handling toggles the pressed overlay and clicks only when the release
 * point lies inside hitRect, and type and border radius survive instance-state save and restore.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RoundImageView extends ColorFiltImageView {

    /**
     * Padded drawing bounds for round mode; stays null until onSizeChanged or onDraw builds it
     * while the type is round.
     */
    private RectF rect;

    private BitmapShader shader;
    private Paint    bitmapPaint ;

    private Matrix   matrix ;
    private Paint    coverPaint;
    private boolean  coverGray;

    private int  type;
    private int  borderRadius;
    /**
     * Set only by onMeasure in circle mode; updateShader and onDraw read them, so they stay 0
     * until a circle-mode measure pass has run.
     */
    private int  diameter;
    private int  radius;

    private int borderColor = Color.WHITE;

    public RoundImageView(Context context) {
        this(context, null);
        contentVisible = false;
    }
    /**
     * Reconfigured on every pressed draw; MULTIPLY with gray darkens the pixels under the shape
     * instead of covering them.
     */
    Paint pressPaint = new Paint();

    boolean pressed = false;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        matrix      = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        coverPaint = new Paint();
        coverPaint.setColor(0x33000000); // 20% black
        coverPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        if (a != null) {
            final int size = a.length();
            for (int i = 0; i < size; i++) {
                // The raw dimension is re-read before scaling on each pass, so scaleX applies once
                // rather than compounding; the default is 5dp in pixels, e.g. 10px at density 2
                // before scaling.
                borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics()));

                borderColor = a.getColor(R.styleable.RoundImageView_borderColor, SkinFacade.getSkinColorId(R.color.ls_color_black));
                borderRadius = AppGlobals.runtimeConfig.screenLayout.scaleX(borderRadius);

                // Falls back to circle when the attribute is absent.
                type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
            }
            a.recycle();
        }
        // A rounded background shape is set only for a non-default border color; the measured
        // sizes passed here are still 0 because no measure pass has run yet.
        if (borderColor!= SkinFacade.getSkinColorId(R.color.ls_color_black)){
            int measuredWidth = getMeasuredWidth();
            int  measuredHeight = getMeasuredHeight();
            Drawable shape = ShapeDrawables.createShape(borderColor, measuredWidth, measuredHeight, 0, 0,
                    borderRadius, borderRadius, borderRadius, borderRadius);
            setBackground(shape);
        }
        contentVisible = false;
    }

    private static final int TYPE_CIRCLE            = 0;
    private static final int TYPE_ROUND             = 1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Circle mode forces a square of the shorter side, e.g. 200x150 measures as 150x150 with
        // radius 75.
        if (type == TYPE_CIRCLE) {
            int width  = Math.min(getMeasuredWidth(), getMeasuredHeight());
            diameter = width;
            radius   = width / 2;
            setMeasuredDimension(width, width);
        }
    }

    public void setCoverGray(boolean coverGray) {
        this.coverGray = coverGray;
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }

        Bitmap bmp = toBitmap(drawable);
        // On a null bitmap bitmapPaint keeps whatever shader it held before.
        if (null == bmp) {
            Log.v("RoundImageView", "fail drawableToBitamp");
            return ;
        }
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);                  // 创建着色器

        float scale = 1.0f;
        // Circle mode scales the bitmap's short side to the diameter, e.g. a 300x200 bitmap with
        // diameter 100 gives scale 0.5 and a 150x100 image.
        if (type == TYPE_CIRCLE) {
            int bSize  = Math.min(bmp.getWidth(), bmp.getHeight());                   // bitmap的短边
            scale      = ( diameter *1.0f) / bSize;                                 // 缩放至匹配view
        } else if (type == TYPE_ROUND) {
            if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {             // 如果图片的宽或者高与view的宽高不匹配
                float scaleWidth  =  (getWidth()  * 1.0f)/ bmp.getWidth();             // 计算缩放比例
                float scaleHeight  = ( getHeight() * 1.0f) / bmp.getHeight();

                scale             = Math.max(scaleWidth, scaleHeight);                   // 取大比例，保证图片布满view
            }
        }

        matrix.setScale(scale, scale);

        float dx = bmp.getWidth()  * scale;
        float dy = bmp.getHeight() * scale;
        // The image is centered horizontally only when its scaled width exceeds the view,
        // otherwise it stays flush left; it is always centered vertically. In the circle example
        // dx 150 > 100 shifts x by -25 and y by 0; getWidth()/2 is integer division.
        if (dx > getWidth()) {
            matrix.postTranslate(-dx / 2 + getWidth() / 2, -dy / 2 + getHeight() / 2);
        }else{
            matrix.postTranslate(0,-dy / 2 + getHeight() / 2);
        }

        shader.setLocalMatrix(matrix);
        bitmapPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }

        // Runs on every frame, so a drawable that is not a BitmapDrawable is rendered into a new
        // bitmap on each draw.
        updateShader();

        // rect comes from onSizeChanged in round mode, or is built here on a later switch to round.
        if (type == TYPE_ROUND) {
            if (rect == null) {
                rect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            }
            // Math.sin takes radians, so sin(45) is about 0.851; with borderRadius 10 and
            // paddingLeft 20 the x radius is about 27, and the y radius uses the right padding.
            canvas.drawRoundRect(rect,
                    (float) (borderRadius + getPaddingLeft()  * Math.sin(45)),
                    (float) (borderRadius + getPaddingRight() * Math.sin(45)),
                    bitmapPaint);

            if (coverGray) {
                // The cover uses the plain border radius, not the padded radii used for the image.
                canvas.drawRoundRect(rect, borderRadius, borderRadius, coverPaint);
            }
            if (pressed){
                pressPaint.setAntiAlias(true);
                pressPaint.setColor(Color.GRAY);
                pressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawRoundRect(rect,
                        (float) (borderRadius + getPaddingLeft()  * Math.sin(45)),
                        (float) (borderRadius + getPaddingRight() * Math.sin(45)),
                        pressPaint);
            }

        } else {
            // The circle is centered at (radius, radius), which is the top-left square of the
            // view; padding is not applied.
            canvas.drawCircle(radius, radius, radius, bitmapPaint);
            if (coverGray) {
                canvas.drawCircle(radius, radius, radius, coverPaint);
            }
            if (pressed){
                pressPaint.setAntiAlias(true);
                pressPaint.setColor(Color.GRAY);
                pressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawCircle(radius, radius, radius, pressPaint);
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        if (type == TYPE_ROUND) {
            rect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    private Bitmap toBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered at their intrinsic size, falling back to the view size and
        // never below 1px, e.g. intrinsic -1 in a view not yet laid out yields 1x1.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    private static final String STATE_INSTANCE      = "state_instance";
    private static final String STATE_TYPE          = "state_type";
    private static final String STATE_BORDER_RADIUS = "state_border_radius";

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only type and borderRadius are stored next to the superclass state; coverGray,
        // borderColor and pressed are not kept.
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_INSTANCE,super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE,type);
        bundle.putInt(STATE_BORDER_RADIUS,borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE));
            type = bundle.getInt(STATE_TYPE);
            borderRadius = bundle.getInt(STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setBorderRadius(int borderRadius) {
        // Takes dp and converts with the display density only, while the constructor also applies
        // screenLayout.scaleX; e.g. 8 at density 2 stores 16. Redraws only when the value changes.
        int pxVal = dpToPx(borderRadius);
        if (this.borderRadius != pxVal) {
            this.borderRadius = pxVal;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Unknown values fall back to circle; requestLayout follows because onMeasure's
            // squaring depends on the type.
            if (type != TYPE_ROUND && type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            requestLayout();
        }
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view that is not clickable returns false and so never shows the pressed overlay.
        if (!isClickable()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the overlay and plays the click sound at once, before any click
                // is confirmed.
                pressed = true;
                AppGlobals.uiManager.playClick();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A click fires only if the release point lies inside hitRect; the pressed state
                // ends either way.
                if (hitRect.contains(downX, downY)) {
                    performClick();
                }
                // falls through: release the pressed state as on cancel
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

}
