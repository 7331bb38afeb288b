/*
 * Radio button whose indicator drawable and text colors come from the skin library, and whose text
 * color follows its enabled and checked states. Touches run through onTouchEvent: a press on an
 * enabled button grays it out and plays a click sound, and lifting inside touchBounds clicks it.
 * touchBounds is refilled from the layout bounds on every onDraw, so clicks only register after
 * the first draw.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ViewUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Radio button that consumes every touch itself and, while enabled, clicks only when the finger
 * is lifted inside its own bounds.
 */
public class CustomLayoutRadioButton extends RadioButton {
    private RectF touchBounds;

    /**
     * Skin color resource ids for the enabled (index 0) and disabled (index 1) text, resolved
     * through SkinFacade each time setEnabled runs.
     */
    private int[] enabledTextColors = new int[] {R.color.ls_color_gray, R.color.text_button_disable_color};
    /**
     * Raw color values for checked (index 0) and unchecked (index 1) text, passed straight to
     * setTextColor; null until setCustomTextColor(int, int) is called, and while null, setChecked
     * leaves the text color alone.
     */
    private int[] checkedTextColors;

    private boolean useCustomTextColor;

    private int item;

    int measuredWidth,measuredHeight;

    int touchX,touchY;

    int layoutLeft, layoutTop, layoutRight, layoutBottom;

    public CustomLayoutRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomLayoutRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomLayoutRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {

        touchBounds = new RectF();

        // Skin drawable for the radio indicator; setBackground later swaps it for a transparent
        // one.
        setButtonDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_bg_rb));
    }

    public void setCustomTextColor(boolean custom) {
        useCustomTextColor = custom;
    }

    public void setCustomTextColor(int checkedColor, int unCheckedColor) {
        checkedTextColors = new int[] {checkedColor, unCheckedColor};
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checkedTextColors != null) {
            if (checked) {
                setTextColor(checkedTextColors[0]);
            }
            else {
                setTextColor(checkedTextColors[1]);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // null while the super constructor runs, before field initializers
        if (enabledTextColors != null) {
            if (enabled)
                setTextColor(SkinFacade.getSkinColorId(enabledTextColors[0]));
            else
                setTextColor(SkinFacade.getSkinColorId(enabledTextColors[1]));
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // A transparent button drawable hides the radio indicator, so only the new background
        // shows.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setBackground(background);
    }

    public int getItem() {
        return item;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A disabled button gets no gray-out or click sound, but its touch is still
                // consumed.
                if (!isEnabled()) {
                    break;
                }
                ViewUtils.grayOutView(this);
                AppGlobals.uiManager.playClick();
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Coordinates are relative to this view, matching touchBounds, which starts at
                // 0,0.
                if (isEnabled() && touchBounds.contains(touchX, touchY)) {
                    performClick();
                }
            // ACTION_UP falls through to here, so the gray-out is removed after both a lift and a
            // cancel.
            case MotionEvent.ACTION_CANCEL:
                ViewUtils.clearColorFilter(this);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the gesture on this view, so later events reach it
        // even when it is disabled.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the sizes from the incoming measure specs, not the final measured size.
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The touch area is the view's own width and height in local coordinates, taken from the
        // last onLayout; before the first draw it is empty, so RectF.contains returns false.
        touchBounds.left = 0;
        touchBounds.top = 0;
        touchBounds.right = layoutRight - layoutLeft;
        touchBounds.bottom = layoutBottom - layoutTop;
    }
}
