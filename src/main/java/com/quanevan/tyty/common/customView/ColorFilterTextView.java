/*
 * Gives a text view press feedback by graying the whole view on touch down and clearing the color
 * filter on up or cancel. A click, with the app's click sound, fires only when the finger lifts
 * inside the view. The hit rectangle comes from edges saved in onLayout and is rebuilt in onDraw,
 * so clicks need at least one draw. On API 23 and later, in an Activity on a large screen, layered
 * backgrounds get fixed layer sizes and insets before they are installed.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;

public class ColorFilterTextView extends TextView {

    int touchX, touchY;
    int measuredWidth, measuredHeight;
    int layoutLeft, layoutTop, layoutRight, layoutBottom;
    private boolean useWhite = false;
    boolean clickable = true;

    public ColorFilterTextView(Context context) {
        this(context, null);
    }

    public ColorFilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        layoutLeft = left;
        layoutTop = top;
        layoutRight = right;
        layoutBottom = bottom;
    }

    /**
     * Local-coordinate hit rectangle, right minus left wide and bottom minus top tall; it stays
     * empty until the first onDraw.
     */
    private RectF bounds = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = (layoutRight - layoutLeft);
        bounds.bottom = (layoutBottom - layoutTop);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or non-clickable view still reaches return true below, so it consumes touches
        // with no gray-out.
        if (isEnabled() && clickable) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    com.quanevan.tyty.common.tools.ViewUtils.grayOutView(this);
                }
                break;

                case MotionEvent.ACTION_UP: {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();

                    // An empty rectangle makes contains false, so a tap that comes before any draw
                    // is dropped.
                    if (bounds.contains(touchX, touchY)) {
                        performClick();
                        AppGlobals.uiManager.playClick();
                    }
                }
                // falls through to clear the color filter

                case MotionEvent.ACTION_CANCEL: {
                    com.quanevan.tyty.common.tools.ViewUtils.clearColorFilter(this);
                }
                break;

                default:
                    break;
            }
        }

        return true;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    @Override
    public void setBackgroundDrawable(Drawable background) {
        // only adjust the layer geometry on large screens
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && getContext() instanceof Activity && ViewUtils.isLargeScreen((Activity) getContext())) {
            // The per-layer width, height and inset setters used below exist from API 23, which
            // the greater-than-22 check guarantees.
            if (background instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) background;

                for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                    // getLayerHeight returns -1 for a layer with no explicit height, so only
                    // layers given a height are reshaped.
                    if (layerDrawable.getLayerHeight(i) > 0) {
                        // Layer 2 becomes 9 by 9 px at left 28 and top 10, and layer 3 becomes 27
                        // by 9 at left 42 and top 10. Any other reshaped index gets width 0 and
                        // left 0, with height 9 and top 10.
                        layerDrawable.setLayerWidth(i, getLayerInset("width", i));
                        layerDrawable.setLayerHeight(i, getLayerInset("height", i));
                        layerDrawable.setLayerInsetLeft(i, getLayerInset("left", i));
                        layerDrawable.setLayerInsetTop(i, getLayerInset("top", i));
                    }
                }

            }
        }

        // The caller's drawable is changed in place before the superclass installs it.
        super.setBackgroundDrawable(background);
    }

    /**
     * Maps a property name and layer index to pixels; an unknown name, or an index with no case,
     * falls through to the final 0.
     */
    private int getLayerInset(String item, int index) {
        switch (item) {
            case "width":
                switch (index) {
                    case 2:
                        return 9;
                    case 3:
                        return 27;
                }
                break;

            case "height":
                return 9;

            case "left":
                switch (index) {
                    case 2:
                        return 28;
                    case 3:
                        return 42;
                }
                break;

            case "top":
                // The int cast truncates 10.5, giving 10.
                return (int) 10.5F;

            default:
                break;
        }

        return 0;
    }
}
