/*
 * Relative layout that draws its background bitmap, or a rounded rect, with a shadow layer in
 * onDraw. The construction defaults come from skin colors and fixed pixel values. After each
 * layout, onLayout shifts the bitmap's destination bounds by shadowRadius in one of eight
 * directions. Only setBackgroundColor can install a background, because the other background
 * setters do nothing.
 */
package com.quanevan.tyty.common.customView.ShadowLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShadowRelaltiveLayout
        extends AutoRelativeLayout {

    // Fill color of the shadow shape
    private int fillColor;

    // Blur radius of the shadow, also used as the offset of the bitmap bounds
    private int shadowRadius;

    // This will define the color of the shadow
    private int shadowColor;

    // Corner radius, currently not used when drawing
    private int cornerRadius;

    // These will define the x/y offset of the shadow
    private int shadowDx;
    private int shadowDy;

    // Bounds the background bitmap is drawn into, shifted according to the shadow direction
    private RectF shadowBounds;
    private Paint paint;

    // Direction of the shift applied to shadowBounds (1-8)
    private int shadowDirection;

    public ShadowRelaltiveLayout(Context context) {
        this(context, null);
    }

    public ShadowRelaltiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so defaults and the paint are set up once.
     */
    public ShadowRelaltiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, and the shadow is drawn there.
        setWillNotDraw(false);
        // Defaults must be set before the paint is built, because the paint takes fillColor.
        initDefaults();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        init();
    }

    private void initDefaults() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        fillColor = SkinFacade.getSkinColorId(R.color.ls_color_white);
        shadowRadius = 10;
        shadowColor = SkinFacade.getSkinColorId(R.color.ls_color_light);
        cornerRadius = 10;
        shadowDx = 50;
        shadowDy = 50;

        shadowDirection = 7;
    }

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

    private void drawShadow(Canvas canvas) {
        // Blur 10 with offsets 50 and 50 places the shadow well below and to the right of the
        // shape.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        if (getBackground() != null) {
            Bitmap bitmap;
            if (getBackground() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) getBackground()).getBitmap();
            } else {
                bitmap = drawableToBitmap(getBackground());
            }
            // shadowBounds comes from onLayout, so this branch depends on a layout pass having run
            // first.
            canvas.drawBitmap(bitmap, null, shadowBounds, paint);
        } else {
            // With no background, a full-size rounded rect is drawn, using shadowRadius as its
            // corner radius.
            canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), shadowRadius, shadowRadius, paint);
        }
    }

    /**
     * Ignored, so drawables passed to either setter never become the background.
     */
    @Override public void setBackground(Drawable background) {
    }

    @Override public void setBackgroundDrawable(Drawable background) {
    }

    /**
     * The only way to set a background. It goes through the superclass setter, because this
     * class's override of setBackgroundDrawable does nothing.
     */
    @Override public void setBackgroundColor(int color) {
        super.setBackgroundDrawable(new ColorDrawable(color));
    }

    @Override protected void onDraw(Canvas canvas) {
        // Draw the shadow without clipping
        setClipChildren(false);
        // Both flags are set back to true before super.onDraw, so each draw ends with clipping on,
        // whatever was set earlier.
        setClipToPadding(false);
        drawShadow(canvas);
        setClipChildren(true);
        setClipToPadding(true);
        super.onDraw(canvas);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recalculate the bitmap bounds, shifted by the shadow radius in the shadow direction
        shadowBounds = null;

        // Odd cases shift along one axis: 1 left, 2 up, 3 right, 4 down. Cases 5 to 8 shift
        // diagonally. Example: direction 7 with radius 10 on a 300x200 view gives
        // (10,10)-(310,210). Values outside 1 to 8 leave the bounds null.
        switch (shadowDirection) {
            case 1:
                shadowBounds = new RectF(-shadowRadius, 0, getMeasuredWidth() - shadowRadius, getMeasuredHeight());
                break;
            case 2:
                shadowBounds = new RectF(0, -shadowRadius, getMeasuredWidth(), getMeasuredHeight() - shadowRadius);
                break;
            case 3:
                shadowBounds = new RectF(shadowRadius, 0, getMeasuredWidth() + shadowRadius, getMeasuredHeight());
                break;
            case 4:
                shadowBounds = new RectF(0, shadowRadius, getMeasuredWidth(), getMeasuredHeight() + shadowRadius);
                break;
            case 5:
                shadowBounds = new RectF(-shadowRadius, -shadowRadius, getMeasuredWidth() - shadowRadius, getMeasuredHeight() - shadowRadius);
                break;
            case 6:
                shadowBounds = new RectF(shadowRadius, -shadowRadius, getMeasuredWidth() + shadowRadius, getMeasuredHeight() - shadowRadius);
                break;
            case 7:
                shadowBounds = new RectF(shadowRadius, shadowRadius, getMeasuredWidth() + shadowRadius, getMeasuredHeight() + shadowRadius);
                break;
            case 8:
                shadowBounds = new RectF(-shadowRadius, shadowRadius, getMeasuredWidth() - shadowRadius, getMeasuredHeight() + shadowRadius);
                break;
            default:
                break;
        }
    }

    private void init() {

    }
}
