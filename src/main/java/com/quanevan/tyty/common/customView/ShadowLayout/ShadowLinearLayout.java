/*
 * Linear layout that paints its own rounded, shadowed background. Construction reads the styled
 * attributes and adds padding on the sides where the shadow falls. The first layout pass with a
 * non-empty size then renders a bitmap of that size and installs it as the background. The bitmap
 * is either a rounded rect filled with fillColor and blurred with a shadow layer, or any existing
 * background drawn inset without a shadow. Later size changes do not rebuild the bitmap, because
 * shadowPending is cleared after the first build.
 */
package com.quanevan.tyty.common.customView.ShadowLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.zhy.autolayout.AutoLinearLayout;

public class ShadowLinearLayout extends AutoLinearLayout {
    private int shadowColor;
    private int fillColor;
    private float cornerRadius;
    private float shadowRadius;
    /**
     * Shadow side: 0 for all sides, 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left,
     * matching the padding and offsets used below.
     */
    private int direction;

    private boolean invalidateOnSizeChanged = true;

    private boolean shadowPending = true;

    public ShadowLinearLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The flag is cleared on the first layout pass with a non-empty size, so only that pass
        // builds the bitmap, sized from the layout bounds.
        if (shadowPending) {
            int width = r - l;
            int height = b - t;
            if (width > 0 && height > 0) {
                shadowPending = false;
                drawShadowBackground(width, height);
            }
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        invalidateOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    private void initShadow(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Software rendering is used because many Android versions draw setShadowLayer on shapes
        // and bitmaps only in the software pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();
        // Direction 0 replaces every padding with shadowRadius. Directions 1 to 4 add shadowRadius
        // to the existing padding on the two shadowed sides. Example: radius 10 with direction 3
        // adds 10 to the right and bottom padding.
        switch (direction) {
            case 0:
                leftPadding = rightPadding = topPadding = bottomPadding = (int) shadowRadius;
                break;
            case 1:
                leftPadding = (int) (getPaddingLeft() + shadowRadius);
                topPadding = (int) (getPaddingTop() + shadowRadius);
                break;
            case 2:
                rightPadding = (int) (getPaddingRight() + shadowRadius);
                topPadding = (int) (getPaddingTop() + shadowRadius);
                break;
            case 3:
                rightPadding = (int) (getPaddingRight() + shadowRadius);
                bottomPadding = (int) (getPaddingBottom() + shadowRadius);
                break;
            case 4:
                leftPadding = (int) (getPaddingLeft() + shadowRadius);
                bottomPadding = (int) (getPaddingBottom() + shadowRadius);
                break;
        }
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    private void drawShadowBackground(int width, int height) {
        Bitmap bitmap = createShadowBitmap(width, height, cornerRadius, shadowRadius, shadowColor, fillColor);
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        // setBackground exists only from API 16, so JELLY_BEAN and earlier use the older setter.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(bitmapDrawable);
        } else {
            setBackground(bitmapDrawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = obtainAttributes(context, attrs, R.styleable.ShadowLinearLayout);
        if (attr == null) {
            return;
        }

        try {
            // Whichever value results, the attribute or the scaleX default, is passed through
            // scaleX once more before use.
            cornerRadius = attr.getDimensionPixelOffset(R.styleable.ShadowLinearLayout_sl_cornerRadius, AppGlobals
                    .runtimeConfig.screenLayout.scaleX(4));
            cornerRadius = AppGlobals.runtimeConfig.screenLayout.scaleX((int) cornerRadius);
            shadowRadius = attr.getDimensionPixelOffset(R.styleable.ShadowLinearLayout_sl_shadowRadius, AppGlobals
                    .runtimeConfig.screenLayout.scaleX(10));
            shadowRadius = AppGlobals.runtimeConfig.screenLayout.scaleX((int) shadowRadius);
            shadowColor = attr.getColor(R.styleable.ShadowLinearLayout_sl_shadowColor, Color.GRAY);
            fillColor = attr.getColor(R.styleable.ShadowLinearLayout_sl_fillColor, Color.GRAY);
            direction = attr.getInt(R.styleable.ShadowLinearLayout_sl_direction, 0);
        } finally {
            attr.recycle();
        }
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    /**
     * The rect is computed from the measured size, not from the width and height arguments. The
     * starting rect, inset by radius at the top-left and by twice the radius at the bottom-right,
     * with no shadow layer, is kept only in edit mode.
     */
    private Bitmap createShadowBitmap(int width, int height, float cornerRadius, float shadowRadius, int shadowColor, int fillColor) {
        // Turns off child clipping on this layout as a side effect, so children may draw outside
        // their own bounds.
        setClipChildren(false);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        RectF shadowRect = new RectF(shadowRadius, shadowRadius, getMeasuredWidth() - shadowRadius * 2, getMeasuredHeight() - shadowRadius * 2);

        if (!isInEditMode()) {
            switch (direction) {
                case 0:
                default:
                    // Example: radius 10 on a 200x100 view gives rect (5,5)-(195,95), blurred by
                    // 10 with no offset.
                    shadowRect = new RectF(shadowRadius / 2, shadowRadius / 2, getMeasuredWidth() - shadowRadius / 2, getMeasuredHeight() - shadowRadius / 2);
                    shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
                    break;
                case 1:
                    shadowRect = new RectF(shadowRadius / 2, shadowRadius / 2, getMeasuredWidth(), getMeasuredHeight());
                    // The offsets of minus half the radius push the blur up and to the left, which
                    // is where direction 1 added padding.
                    shadowPaint.setShadowLayer(shadowRadius / 2, -shadowRadius / 2, -shadowRadius / 2, shadowColor);
                    break;
                case 2:
                    shadowRect = new RectF(0, shadowRadius / 2, getMeasuredWidth() - shadowRadius, getMeasuredHeight());
                    shadowPaint.setShadowLayer(shadowRadius / 2, shadowRadius / 2, -shadowRadius / 2, shadowColor);
                    break;
                case 3:
                    shadowRect = new RectF(0, 0, getMeasuredWidth() - shadowRadius, getMeasuredHeight() - shadowRadius);
                    shadowPaint.setShadowLayer(shadowRadius / 2, shadowRadius / 2, shadowRadius / 2, shadowColor);
                    break;
                case 4:
                    shadowRect = new RectF(shadowRadius / 2, 0, getMeasuredWidth(), getMeasuredHeight() - shadowRadius);
                    shadowPaint.setShadowLayer(shadowRadius / 2, -shadowRadius / 2, shadowRadius / 2, shadowColor);
                    break;
            }
        }

        // When a background is already present, it is scaled into the padded area and the shadow
        // layer is cleared, so no blur is drawn. The rounded rect is painted only when there is no
        // background.
        if (getBackground() != null) {
            Bitmap bitmap, tempBmp;
            if (getBackground() instanceof BitmapDrawable){
                tempBmp = ((BitmapDrawable) getBackground()).getBitmap();

                bitmap = tempBmp;
            } else {
                tempBmp = drawableToBitmap(getBackground());

                bitmap = tempBmp;
            }
            shadowPaint.clearShadowLayer();
            switch (direction) {
                case 0:
                    canvas.drawBitmap(bitmap, null, new Rect((int) shadowRadius, (int) shadowRadius, getMeasuredWidth() - ((int) shadowRadius), getMeasuredHeight() - ((int) shadowRadius)), shadowPaint);
                    break;
                case 1:
                    canvas.drawBitmap(bitmap, null, new Rect((int) shadowRadius, (int) shadowRadius, getMeasuredWidth(), getMeasuredHeight()), shadowPaint);
                    break;
                case 2:
                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) shadowRadius, getMeasuredWidth() - ((int) shadowRadius), getMeasuredHeight()), shadowPaint);
                    break;
                case 3:
                    canvas.drawBitmap(bitmap, null, new Rect(0, 0, getMeasuredWidth() - ((int) shadowRadius), getMeasuredHeight() - ((int) shadowRadius)), shadowPaint);
                    break;
                case 4:
                    canvas.drawBitmap(bitmap, null, new Rect((int) shadowRadius, 0, getMeasuredWidth(), getMeasuredHeight() - ((int) shadowRadius)), shadowPaint);
                    break;
            }
        } else {
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        }

        return output;
    }


    /**
     * Drawables without an intrinsic size, such as ColorDrawable, report -1 and are rendered at
     * the measured size instead. Opaque drawables use RGB_565, and all others keep alpha with
     * ARGB_8888.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        if (width <= 0) width = getMeasuredWidth();
        if (height <= 0) height = getMeasuredHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returning 0 stops the minimum height and the background bitmap's size from counting as a
     * minimum during measurement.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    /**
     * Same as the height: neither the minimum width nor the background's size sets a lower bound.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }
}
