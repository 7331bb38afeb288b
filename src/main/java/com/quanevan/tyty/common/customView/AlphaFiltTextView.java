/*
 * A TextView that grays itself while pressed and fires its click only when the finger lifts inside
 * its own bounds. onLayout records the layout box, onDraw turns it into hitRect in local
 * coordinates, and onTouchEvent tests the up point against hitRect, so a click can only happen
 * after at least one draw. setClickable also drives enabled state, touch focus and a half-alpha
 * dimmed look.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ViewUtils;

public class AlphaFiltTextView extends TextView {
    /**
     * Sizes taken from the parent's measure specs, not the view's own measured result.
     */
    int measuredWidth, measuredHeight;

    protected int downX, downY;

    public boolean contentVisible = true; // 默认可见，View内容显示出来

    private boolean hasAudio = true;

    public AlphaFiltTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaFiltTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlphaFiltTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    int layoutLeft, layoutTop, layoutRight, layoutBottom;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        layoutLeft = left;
        layoutTop = top;
        layoutRight = right;
        layoutBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas c) {
        // When contentVisible is false the text is not drawn, yet hitRect is still refreshed so
        // the view keeps taking clicks.
        if (contentVisible)
            super.onDraw(c);

        updateHitRect();
    }

    protected RectF hitRect = new RectF();

    protected void updateHitRect() {
        hitRect.left = 0;
        hitRect.top = 0;
        // Width and height from the last layout; for example left 100 and right 300 give right
        // 200, so an up at x 150 clicks and one at x 250 does not.
        hitRect.right = layoutRight - layoutLeft;
        hitRect.bottom = layoutBottom - layoutTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event means this view gets none of that gesture's later
        // events.
        if (!isClickable())
            return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewUtils.grayOutView(this);
                break;

            case MotionEvent.ACTION_UP: {
                if (hasAudio) {
                    if (AppGlobals.uiManager != null)
                        AppGlobals.uiManager.playClick();
                }


                // Despite the names these hold the up position, in the same local coordinates as
                // hitRect.
                downX = (int) event.getX();
                downY = (int) event.getY();

                if (hitRect.contains(downX, downY))
                    performClick();
            }

            // ACTION_UP has no break and falls into this case, so the gray filter is cleared after
            // every release as well as on cancel.
            case MotionEvent.ACTION_CANCEL:
                ViewUtils.clearColorFilter(this);
                break;
        }

        // Consumes every event of a clickable view so that the up event reaches this method.
        return true;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    /**
     * Enables or disables like setClickable but keeps full alpha, so a disabled view does not look
     * dimmed.
     */
    public void setClickableWithOutAlpha(boolean enable) {
        super.setClickable(enable);
        setEnabled(enable);
        setFocusableInTouchMode(enable);
        setAlpha(1.0f);
    }

    @Override
    public void setClickable(boolean enable) {
        super.setClickable(enable);
        if (!enable) {
            setEnabled(false);
            setFocusableInTouchMode(false);
            setAlpha(0.5f);
        } else {
            setEnabled(true);
            setFocusableInTouchMode(true);
            setAlpha(1.0f);
        }
    }

}
