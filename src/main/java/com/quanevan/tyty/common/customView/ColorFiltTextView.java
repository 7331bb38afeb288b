/*
 * Shows text in skin colors that follow touch: a flag color while pressed, the resting color again
 * on up or cancel. A click, with the app's click sound, fires only when the finger lifts inside
 * the view. onLayout saves the layout edges, and onDraw turns them into the local hit rectangle
 * that onTouchEvent tests, so a view that has never drawn rejects every click. Enabling and
 * disabling swap between the stress color and gray.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ColorFiltTextView extends TextView {
    /**
     * Both resting colors are resolved once, in the static block at class initialization, and
     * shared by every instance.
     */
    private static final int stressTextColor;
    private static final int whiteTextColor;

    static {
        stressTextColor = SkinFacade.getSkinColorId(R.color.text_stress_color);
        whiteTextColor = SkinFacade.getSkinColorId(R.color.white);
    }

    int touchX, touchY;
    int measuredWidth, measuredHeight;
    int layoutLeft, layoutTop, layoutRight, layoutBottom;
    boolean clickable = true;
    /**
     * Picks white over the stress color as the resting color applied by setTextColor_my and
     * restored after a touch; setEnabled does not read it.
     */
    private boolean useWhite = false;

    public ColorFiltTextView(Context context) {
        this(context, null);
    }

    public ColorFiltTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextColor_my();
    }

    public ColorFiltTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextColor_my();
    }

    public void setmUseWhite(boolean mUseWhite) {
        useWhite = mUseWhite;

        setTextColor_my();
    }

    private void setTextColor_my() {
        int color = useWhite ? whiteTextColor : stressTextColor;

        setTextColor(color);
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
     * Hit rectangle in the view's own coordinates, the same space as getX/getY; layout left 40 and
     * right 240 give a rectangle 0 to 200 wide.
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

        // Enabling restores the stress color even when white is selected; the gray skin color is
        // looked up again on each call.
        setTextColor(enabled ? stressTextColor : SkinFacade.getSkinColorId(R.color.ls_color_gray));
    }

    public void setTextColorDefault() {
        setTextColor(stressTextColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && clickable) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    setTextColor(SkinFacade.getSkinColorId(R.color.text_flag_color));
                }
                break;

                case MotionEvent.ACTION_UP: {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();

                    // In a 200-wide view an up at x=150 clicks and one at x=210 after dragging out
                    // does not; before the first onDraw the rectangle is empty, so contains fails.
                    if (bounds.contains(touchX, touchY)) {
                        performClick();
                        AppGlobals.uiManager.playClick();
                    }
                }
                // falls through to restore the text color

                case MotionEvent.ACTION_CANCEL: {
                    setTextColor(useWhite ? whiteTextColor : stressTextColor);
                }
                break;

                default:
                    break;
            }
        }

        // Returning true for every action, even when disabled or not clickable, keeps the whole
        // gesture on this view while giving no feedback.
        return true;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
