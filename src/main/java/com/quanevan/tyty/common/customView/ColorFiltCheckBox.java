/*
 * A CheckBox that grays itself and plays a click sound on touch down, and toggles only if the
 * finger lifts inside its bounds. onDraw rebuilds hitRect from the last layout box and
 * onTouchEvent tests the up point against it. The filtering flag marks the time between down and
 * release, so setChecked can keep the gray look while the checked state changes.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ViewUtils;

public class ColorFiltCheckBox extends CheckBox {
    static final String TAG = ColorFiltCheckBox.class.getSimpleName();

    public ColorFiltCheckBox(Context context) {
        super(context, null);
    }

    public ColorFiltCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    int layoutLeft, layoutTop, layoutRight, layoutBottom;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        layoutLeft = l;
        layoutTop = t;
        layoutRight = r;
        layoutBottom = b;
    }

    int measuredWidth, measuredHeight;

    int downX, downY;

    private boolean filtering = false;
    /**
     * Mirrors the last setEnabled value; setClickable routes through setEnabled, so
     * setClickable(false) also makes onTouchEvent ignore touches.
     */
    private boolean enabledState = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        hitRect.left = 0;
        hitRect.top = 0;
        hitRect.right = layoutRight - layoutLeft;
        hitRect.bottom = layoutBottom - layoutTop;
    }

    private RectF hitRect = new RectF();

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!enabledState) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewUtils.grayOutView(this);
                // Unlike the other views here, the sound plays on down, not on release.
                AppGlobals.uiManager.playClick();
                filtering = true;
                Log.i(TAG, "ACTION_DOWN setFilter");
                break;

            case MotionEvent.ACTION_UP: {
                downX = (int) event.getX();
                downY = (int) event.getY();

                // An up inside hitRect calls performClick, which toggles the box and so calls
                // setChecked while filtering is still true; the fall-through below then clears the
                // gray and resets filtering.
                if (hitRect.contains(downX, downY))
                    performClick();
            }
            // Reached by fall-through from ACTION_UP as well as by cancel, so every gesture ends
            // with the filter removed.
            case MotionEvent.ACTION_CANCEL:
                ViewUtils.clearColorFilter(this);
                filtering = false;
                Log.i(TAG, "ACTION_CANCEL removeFilter");
                break;
        }

        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enabledState = enabled;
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

    @Override
    public void setChecked(boolean checked) {
        // While pressed, the gray is removed before the state change and reapplied after it, so
        // the box stays gray until the finger lifts.
        if (filtering)
            ViewUtils.clearColorFilter(this);

        super.setChecked(checked);

        if (filtering)
            ViewUtils.grayOutView(this);
    }
}
